/*
 * Handles a button of the maps activity's dialogs: dialogType 0 closes the activity, and any other
 * value keeps it open and writes to its log that the location update permission was not granted.
 * The which index is not read.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;

/**
 * OnClickListener for dialogs of {@code HLDM_ISSTASKMapsActivity}.
 * <ul>
 *   <li>action&nbsp;0 – calls finish()</li>
 *   <li>any other action – reports "Location update permission not granted"</li>
 * </ul>
 */
public final class MapsDialogClickListener implements DialogInterface.OnClickListener {

    public final int dialogType;
    public final HLDM_ISSTASKMapsActivity activity;

    /**
     * The host is already typed as HLDM_ISSTASKMapsActivity, so onClick needs no cast and cannot
     * fail on a wrong type.
     */
    public MapsDialogClickListener(HLDM_ISSTASKMapsActivity activity, int dialogType) {
        this.dialogType = dialogType;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (dialogType) {
            case 0: {
                HLDM_ISSTASKMapsActivity host = this.activity;
                int code = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                host.finish();
                break;
            }

            default: {
                HLDM_ISSTASKMapsActivity host =
                        this.activity;
                int code = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                host.setLogText("Location update permission not granted");
                break;
            }
        }
    }
}
