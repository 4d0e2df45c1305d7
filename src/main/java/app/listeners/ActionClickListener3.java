/*
 * Runs one of several activity-specific actions on a click, chosen by the actionId fixed at
 * construction. The stored Activity is cast to the class that branch expects, so the id and the
 * activity must be paired correctly or onClick throws ClassCastException. The actions are: open
 * the speed maps screen with codes from preferences, reload a checklist, save print settings to a
 * private file, show a one-off context menu, open a calendar list, take a photo, lock the screen
 * orientation to the current rotation, or show a date picker dialog. Each branch does one action
 * and returns, and any id other than 0 to 6 reaches the date picker branch.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.DISP_TRUCK_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.HoneywellPrintActivity;
import com.syleza.aurorasfa.activities.INVP_ITEM_COMMENTActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_PHOTOActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;
import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

import app.core.DeviceUtils;
import app.helpers.TrackingHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 to 6 have their own branches, and every other value
     * gets the date picker dialog.
     */
    public final int actionId;
    /**
     * Cast to a concrete activity class inside each branch, so it must be an instance of the class
     * that actionId expects.
     */
    public final Activity activity;

    public ActionClickListener3(Activity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = actionId;
        switch (id) {
            case 0: {
                Activity activity = this.activity;
                AuroraMainMenuActivity mainMenuActivity = (AuroraMainMenuActivity) activity;

                int orientation = AuroraMainMenuActivity.orientation;
                // The idle timer and location updates stop before the try block, so they stay
                // stopped even if tracking or the launch below throws.
                mainMenuActivity.stopIdleTimer();
                mainMenuActivity.stopLocationUpdates();

                try {
                    // Tracking starts with the same request code that is later given to
                    // startActivityForResult; any exception here or below is printed and the speed
                    // maps screen is not launched.
                    TrackingHelper.startTracking(mainMenuActivity, false, 1073);

                    Intent intent = new Intent(mainMenuActivity, SpeedMapsActivity.class);
                    // Codes missing from the APP_DATA preferences are passed on as empty strings
                    // rather than null.
                    SharedPreferences preferences = mainMenuActivity.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);

                    intent.putExtra("GENENT_CODE", preferences.getString("GENENT_CODE", ""));
                    intent.putExtra("GENSUB_CODE", preferences.getString("GENSUB_CODE", ""));
                    intent.putExtra("SCHVIS_CODE", preferences.getString("SCHVIS_CODE", ""));

                    mainMenuActivity.startActivityForResult(intent, 1073);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 1: {
                Activity activity = this.activity;
                DISP_TRUCK_CHECKLISTActivity listActivity = (DISP_TRUCK_CHECKLISTActivity) activity;
                int defaultIndex = DISP_TRUCK_CHECKLISTActivity.DEFAULT_INDEX;
                listActivity.loadList();
                return;
            }
            case 2: {
                Activity activity = this.activity;
                HoneywellPrintActivity printActivity = (HoneywellPrintActivity) activity;
                int defaultState = HoneywellPrintActivity.DEFAULT_STATE;

                FileOutputStream outputStream = null;
                // The settings are serialized fully into memory before the file is opened, so a
                // failing writeObject throws before openFileOutput and the existing settings file
                // is not opened or replaced.
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                try {
                    ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
                    objectStream.writeObject(printActivity.printSettings);

                    byte[] data = byteStream.toByteArray();

                    // Private mode replaces any existing file contents.
                    outputStream = printActivity.openFileOutput(printActivity.settingsFileName, Context.MODE_PRIVATE);
                    outputStream.write(data);

                    Log.e("DOPrint", "Save Application settings to file: " + printActivity.getDir(printActivity.settingsFileName, Context.MODE_PRIVATE).getName());
                    printActivity.showMessage("Application Settings saved");
                } catch (IOException ex) {
                    Log.e("DOPrint", "error", ex);
                    printActivity.showMessage(ex.getMessage());
                } finally {
                    // outputStream is still null when serialization or openFileOutput failed, so
                    // close is skipped then; an error on close is also shown to the user.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException closeEx) {
                            printActivity.showMessage(closeEx.getMessage());
                        }
                    }
                }
                return;
            }
            case 3: {
                Activity activity = this.activity;
                INVP_ITEM_COMMENTActivity commentActivity = (INVP_ITEM_COMMENTActivity) activity;
                int defaultIndex = INVP_ITEM_COMMENTActivity.defaultIndex;
                // Registering, opening and then unregistering shows the context menu for this
                // click only, without leaving the view registered for later long presses.
                commentActivity.registerForContextMenu(view);
                commentActivity.openContextMenu(view);
                commentActivity.unregisterForContextMenu(view);
                return;
            }
            case 4: {
                Activity activity = this.activity;
                SCHM_CONTACT_LISTActivity contactActivity = (SCHM_CONTACT_LISTActivity) activity;
                int unsetValue = SCHM_CONTACT_LISTActivity.UNSET_VALUE;
                contactActivity.showCalendarList();
                return;
            }
            case 5: {
                Activity activity = this.activity;
                SURR_RESPONCE_TYPE2_PHOTOActivity photoActivity = (SURR_RESPONCE_TYPE2_PHOTOActivity) activity;
                Uri photoUri = SURR_RESPONCE_TYPE2_PHOTOActivity.photoUri;
                photoActivity.takePhoto();
                return;
            }
            case 6: {
                Activity activity = this.activity;
                facp_sales_tab_detail_activity detailActivity = (facp_sales_tab_detail_activity) activity;
                int defaultIndex = facp_sales_tab_detail_activity.DEFAULT_INDEX;
                String errorMsg = DeviceUtils.lastError;
                detailActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                // Set the requested orientation from the current display rotation
                int rotation = ((WindowManager) detailActivity.getSystemService("window")).getDefaultDisplay().getRotation();
                // Rotation 1 (90°) locks landscape (0), and rotation 2 (180°) locks reverse portrait (9).
                // Other rotations leave the orientation unspecified (-1).
                if (rotation != Surface.ROTATION_90) {
                    if (rotation != Surface.ROTATION_180) {
                        detailActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } else {
                        detailActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                } else {
                    detailActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                return;
            }
            default: {
                Activity activity = this.activity;
                facp_sales_tab_header_activity headerActivity = (facp_sales_tab_header_activity) activity;
                int defaultSelection = facp_sales_tab_header_activity.DEFAULT_INDEX;
                // The dialog is created before its view is set, because the button's listener
                // takes the dialog instance; setView then attaches the inflated layout, and show
                // comes last.
                AlertDialog.Builder builder = new AlertDialog.Builder(headerActivity);
                View dialogView = View.inflate(headerActivity, R.layout.date_picker, null);
                AlertDialog dialog = builder.create();
                dialogView.findViewById(R.id.date_time_set).setOnClickListener(new DatePickerListener2(headerActivity, dialogView, dialog, 1));
                dialog.setView(dialogView);
                dialog.show();
            }
        }
    }
}
