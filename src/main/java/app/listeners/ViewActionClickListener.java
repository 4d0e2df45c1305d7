/*
 * Dispatches button clicks from many unrelated screens through one listener class, choosing the
 * behaviour by the action id passed at construction. Each id expects a specific activity type and
 * casts the stored activity to it, so pairing an id with the wrong activity throws
 * ClassCastException on the first click. Actions range from toggling the flash and recreating a
 * screen to starting a background discount task, opening popup menus, launching a map screen and
 * showing a date picker dialog.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.AuroraWizardWS;
import com.syleza.aurorasfa.activities.DISP_TRUCK_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.FACP_DSALES_DISCOUNTActivity;
import com.syleza.aurorasfa.activities.Facp_salesh_gen_helpActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.HoneywellPrintActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;
import com.syleza.aurorasfa.activities.SCHM_VISITOR_LISTMapActivity;
import com.syleza.aurorasfa.activities.SCHP_SUPERVISOR;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.cxcp_dcollect_transferActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;
import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

import app.core.DeviceUtils;

public final class ViewActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; ids 0 to 11 have their own cases and any other value,
     * negative ones included, falls to the default sales header menu.
     */
    public final int actionId;
    public final Activity activity;

    public ViewActionClickListener(Activity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (actionId) {
            case 0: {
                AuroraMainMenuActivity auroraMainMenuActivity = (AuroraMainMenuActivity) activity;
                // The idle timer is stopped before the flash is touched; the toggle only runs when
                // the device reports a camera flash, and any exception from it is swallowed so the
                // click never crashes the screen.
                auroraMainMenuActivity.stopIdleTimer();
                try {
                    PackageManager packageManager = auroraMainMenuActivity.getApplicationContext().getPackageManager();
                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
                        if (auroraMainMenuActivity.flashOn) {
                            auroraMainMenuActivity.turnFlashOff();
                        } else {
                            auroraMainMenuActivity.turnFlashOn();
                        }
                } catch (Exception ignored) {
                }
                break;
            }
            case 1: {
                AuroraWizardWS auroraWizardWS = (AuroraWizardWS) activity;
                String str = DeviceUtils.lastError;
                try {
                    // recreate rebuilds the wizard activity, rerunning its creation; a failure is
                    // ignored.
                    auroraWizardWS.recreate();
                } catch (Exception ignored) {
                }
                break;
            }
            case 2: {
                DISP_TRUCK_CHECKLISTActivity checklistActivity = (DISP_TRUCK_CHECKLISTActivity) activity;
                checklistActivity.loadList();
                break;
            }
            case 3: {
                FACP_DSALES_DISCOUNTActivity discountActivity = (FACP_DSALES_DISCOUNTActivity) activity;
                try {
                    AsyncTask task = discountActivity.applyTask;
                    // Any earlier apply task is cancelled, with thread interruption allowed,
                    // before a new one starts, so a repeated click supersedes the pending one.
                    if (task != null)
                        task.cancel(true);
                    // RESULT_OK is set before the task runs.
                    discountActivity.setResult(Activity.RESULT_OK);
                    // The new task is kept in applyTask so the next click can cancel it;
                    // THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of
                    // queuing behind them on the serial default executor.
                    discountActivity.applyTask = discountActivity.new ApplyDiscountTask();
                    discountActivity.applyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } catch (Exception ignored) {
                }
                break;
            }
            case 4: {
                Facp_salesh_gen_helpActivity facp_salesh_gen_helpActivity = (Facp_salesh_gen_helpActivity) activity;
                // The date button is usable only while the date filter checkbox is checked; this
                // mirrors the checkbox state on each click.
                facp_salesh_gen_helpActivity.dateButton.setEnabled(facp_salesh_gen_helpActivity.dateFilterCheck.isChecked());
                break;
            }
            case 5: {
                HLDM_ISSTASKMapsActivity taskMapsActivity = (HLDM_ISSTASKMapsActivity) activity;
                // Ids 5 and 9 inflate the same map view menu, anchored to each screen's own
                // button, but hand clicks to different listeners.
                PopupMenu popup = new PopupMenu(taskMapsActivity, taskMapsActivity.imgMenu);
                popup.getMenuInflater().inflate(R.menu.googlemap_change_view_menu,
                        popup.getMenu());
                popup.setOnMenuItemClickListener(new MenuItemClickListener(taskMapsActivity));
                popup.show();
                break;
            }
            case 6: {
                HoneywellPrintActivity printActivity = (HoneywellPrintActivity) this.activity;
                // Click handling is delegated to the print activity's static handleClick with the
                // clicked view.
                HoneywellPrintActivity.handleClick(printActivity, v);
                break;
            }
            case 7: {
                SCHM_CONTACT_LISTActivity contactListActivity = (SCHM_CONTACT_LISTActivity) this.activity;
                contactListActivity.showRouteList(0);
                break;
            }
            case 8: {
                SCHP_SUPERVISOR supervisor = (SCHP_SUPERVISOR) activity;
                Intent intent = new Intent(supervisor.getApplicationContext(), SCHM_VISITOR_LISTMapActivity.class);
                // The supervisor's schoptCode is passed under the SCHOPT_CODE extra so the map
                // screen receives it.
                intent.putExtra("SCHOPT_CODE", supervisor.schoptCode);
                supervisor.startActivity(intent);
                break;
            }
            case 9: {
                SpeedMapsActivity speedMapsActivity = (SpeedMapsActivity) activity;
                PopupMenu popup = new PopupMenu(speedMapsActivity, speedMapsActivity.menuButton);
                popup.getMenuInflater().inflate(R.menu.googlemap_change_view_menu,
                        popup.getMenu());
                popup.setOnMenuItemClickListener(new OverflowMenuListener(speedMapsActivity));
                popup.show();
                break;
            }
            case 10: {
                cxcp_dcollect_transferActivity transferActivity = (cxcp_dcollect_transferActivity) this.activity;
                View dialogView = View.inflate(transferActivity, R.layout.date_picker, null);
                android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(transferActivity).create();
                // The set button's handler is given the inflated view and the dialog, plus 0, so
                // it can reach both once the user confirms.
                dialogView.findViewById(R.id.date_time_set).setOnClickListener(new DatePickerListener2(transferActivity, dialogView, dialog,0));
                dialog.setView(dialogView);
                dialog.show();
                break;
            }
            case 11: {
                facp_sales_tab_detail_activity detailActivity = (facp_sales_tab_detail_activity) this.activity;
                PopupMenu popup = new PopupMenu(detailActivity, detailActivity.menuButton);
                // Id 11 and the default branch both pass 1 to their listener but use different
                // menu resources: the detail screen gets the dsales menu, the header screen the
                // sales menu.
                popup.getMenuInflater().inflate(R.menu.facp_dsales_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenuClickListener(detailActivity,1));
                popup.show();
                break;
            }
            default: {
                facp_sales_tab_header_activity headerActivity = (facp_sales_tab_header_activity) activity;
                PopupMenu popup = new PopupMenu(headerActivity, headerActivity.menuButton);
                popup.getMenuInflater().inflate(R.menu.facp_sales_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new TabHeaderMenuItemListener(headerActivity, 1));
                popup.show();
                break;
            }
        }
    }

}
