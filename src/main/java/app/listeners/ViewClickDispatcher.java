/*
 * Click listener whose behavior depends on an action code. The target is held as a plain Object
 * and cast in each branch to the screen or adapter that branch needs. Codes 0 to 8 each drive one
 * screen: opening the web info page with tracking, sending a license request, starting a voice
 * message on the task map, opening contact info, starting another job, taking a photo, closing
 * video capture, toggling the search sort order and opening discounts for a sale. Every other code
 * treats the target as a contact adapter and opens info for its contact.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.DeviceInfoActivity;
import com.syleza.aurorasfa.activities.FACP_DSALES_DISCOUNTActivity;
import com.syleza.aurorasfa.activities.GENM_INFO_WEBActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACTActivity;
import com.syleza.aurorasfa.activities.SCHP_OTHERJOB;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.VideoCaptureActivity;
import com.syleza.aurorasfa.activities.facp_sales_item_search_Activity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import java.util.Objects;

import app.core.DeviceUtils;
import app.helpers.ActivityLauncher;
import app.helpers.TrackingHelper;
import app.sales.ContactInfo;
import app.ui.ContactAdapter;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int action;
    public final Object target;

    /**
     * The target's type must match what the chosen action's branch casts to; a mismatch shows up
     * only at click time as a ClassCastException.
     */
    public ViewClickDispatcher(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                final AuroraMainMenuActivity mainActivity = (AuroraMainMenuActivity) target;
                final int i = AuroraMainMenuActivity.orientation;
                Objects.requireNonNull(mainActivity);

                try {
                    TrackingHelper.startTracking(mainActivity, false, 1016);
                    Intent intent = new Intent(mainActivity, GENM_INFO_WEBActivity.class);
                    intent.putExtra("url", "http://" + mainActivity.getString(R.string.webpage));
                    mainActivity.startActivityForResult(intent, 1016);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                final DeviceInfoActivity infoActivity = (DeviceInfoActivity) target;
                final int forloop = DeviceInfoActivity.DEFAULT_FLAG;
                infoActivity.sendLicenseRequest();
                break;
            case 2:
                final HLDM_ISSTASKMapsActivity mapsActivity = (HLDM_ISSTASKMapsActivity) target;
                final int j = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                mapsActivity.requestCameraPermission();
                mapsActivity.requestStoragePermissions();
                // The voice button is disabled while the voice screen launches. An
                // ActivityRunnable with action 1 is posted on that button to run 3000 ms later.
                mapsActivity.btn_voice.setEnabled(false);
                mapsActivity.setLogText("Mensaje de voz");
                ActivityLauncher.startVoiceMessage(mapsActivity, true, false);
                mapsActivity.btn_voice.postDelayed(new ActivityRunnable(mapsActivity, 1), 3000L);
                break;
            case 3:
                final SCHM_CONTACTActivity contactActivity = (SCHM_CONTACTActivity) target;
                // Contact info is opened with the contact screen's entityCode, subCode and
                // contactCode.
                TrackingHelper.openContactInfo(
                        contactActivity,
                        contactActivity.entityCode,
                        contactActivity.subCode,
                        contactActivity.contactCode
                );
                break;
            case 4:
                final SCHP_OTHERJOB jobActivity = (SCHP_OTHERJOB) target;
                final boolean closed = SCHP_OTHERJOB.messageShown;
                Objects.requireNonNull(jobActivity);
                try {
                    // Starting a job needs at least one task in the spinner and a successful
                    // insertOtherJob. Only then is end enabled and start disabled, the spinner
                    // greyed and locked, and timerRunning set.
                    if (jobActivity.taskSpinner.getAdapter().getCount() > 0) {
                        if (jobActivity.insertOtherJob()) {
                            jobActivity.endButton.setEnabled(true);
                            jobActivity.startButton.setEnabled(false);
                            jobActivity.taskSpinner.setBackgroundColor(Color.LTGRAY);
                            jobActivity.taskSpinner.setEnabled(false);
                            jobActivity.timerRunning = true;
                        } else {
                            DeviceUtils.showToast(jobActivity, "Error al insertar registro de tarea");
                        }
                    } else {
                        DeviceUtils.showToast(jobActivity, "No hay tareas definidas");
                    }
                } catch (Exception ex) {
                    // A null adapter or any exception from the insert ends here, and the user sees
                    // the message as a toast.
                    ex.printStackTrace();
                    DeviceUtils.showToast(jobActivity,
                            "excepcion" + ex.getMessage());
                }
                break;
            case 5:
                final SpeedMapsActivity speedActivity = (SpeedMapsActivity) target;
                final int speedCode = SpeedMapsActivity.ZERO_VALUE;
                speedActivity.requestCameraPermission();
                speedActivity.requestStoragePermissions();
                speedActivity.takePhoto(0);
                break;
            case 6:
                final VideoCaptureActivity videoActivity = (VideoCaptureActivity) target;
                final int m = VideoCaptureActivity.DEFAULT_CODE;
                // RESULT_OK is then returned with no data Intent, so the caller gets no details
                // back from this screen.
                videoActivity.releaseRecording();
                // The recording is released before the screen finishes.
                videoActivity.setResult(Activity.RESULT_OK, null);
                videoActivity.finish();
                break;
            case 7:
                final facp_sales_item_search_Activity searchActivity = (facp_sales_item_search_Activity) target;
                // The sort button's tag stores the id of the drawable it shows, and each click
                // swaps it between the bottom and top alignment icons before the search runs
                // again. For example, a tag holding the bottom icon becomes the top icon. The tag
                // must hold an Integer, because a null tag fails on unboxing.
                if ((Integer) searchActivity.sortButton.getTag() == R.drawable.ic_vertical_align_bottom_black_24dp) {
                    searchActivity.sortButton.setImageDrawable(searchActivity.getResources().getDrawable(R.drawable.ic_vertical_align_top_black_24dp));
                    searchActivity.sortButton.setTag(R.drawable.ic_vertical_align_top_black_24dp);
                } else {
                    searchActivity.sortButton.setImageDrawable(searchActivity.getResources().getDrawable(R.drawable.ic_vertical_align_bottom_black_24dp));
                    searchActivity.sortButton.setTag(R.drawable.ic_vertical_align_bottom_black_24dp);
                }
                searchActivity.startSearch();
                break;
            case 8:
                final facp_sales_tab_detail_activity salesActivity = (facp_sales_tab_detail_activity) target;
                final int n = facp_sales_tab_detail_activity.DEFAULT_INDEX;
                Objects.requireNonNull(salesActivity);
                try {
                    // The discount screen receives the sale key, the sale header and the contact's
                    // two category codes, and replies under request code 98. A null contact throws
                    // here and is only logged.
                    Intent intent = new Intent(salesActivity, FACP_DSALES_DISCOUNTActivity.class);
                    intent.putExtra("com.syleza.aurorasfa.detalle", salesActivity.saleKey);
                    intent.putExtra("com.syleza.aurorasfa.facp_hsales", salesActivity.saleHeader);
                    intent.putExtra("SCHCT2_CODE", salesActivity.contact.category2Code);
                    intent.putExtra("SCHCT3_CODE", salesActivity.contact.category3Code);
                    salesActivity.startActivityForResult(intent, 98);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                final ContactAdapter adapter = (ContactAdapter) target;
                final int adapterCode = ContactAdapter.DEFAULT_POSITION;
                Objects.requireNonNull(adapter);
                // The context and contact come from the adapter's fields. A null contact throws
                // inside the try and is only logged.
                try {
                    Context context = adapter.context;
                    ContactInfo contact = adapter.contact;
                    TrackingHelper.openContactInfo(
                            context,
                            contact.entityCode,
                            contact.subsidiaryCode,
                            contact.code
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }
}
