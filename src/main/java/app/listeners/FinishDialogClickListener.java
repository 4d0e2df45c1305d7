/*
 * Handles the confirm button of finish dialogs by downcasting activity to the class that
 * dialogType selects. Type 0 closes an HLDM_ISSSTEPActivity, type 1 writes a cancel message to the
 * maps activity's log and leaves it open, and any other type saves and closes a photo activity
 * only when it holds an image. The which index is not consulted.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

import com.syleza.aurorasfa.activities.HLDM_ISSSTEPActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_PHOTOActivity;

/**
 * OnClickListener for confirm-finish dialogs.
 * <ul>
 *   <li>action&nbsp;0 – {@code HLDM_ISSSTEPActivity}: calls finish()</li>
 *   <li>action&nbsp;1 – {@code HLDM_ISSTASKMapsActivity}: reports the cancelled finalization</li>
 *   <li>any other action – {@code SURR_RESPONCE_TYPE2_PHOTOActivity}: if an image is set, saves it and finishes</li>
 * </ul>
 */
public final class FinishDialogClickListener implements DialogInterface.OnClickListener {

    public final int dialogType;
    public final Activity activity;

    /**
     * activity is stored as a plain Activity and downcast in onClick, so it must be the subclass
     * that dialogType expects.
     */
    public FinishDialogClickListener(Activity activity, int dialogType) {
        this.dialogType = dialogType;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (dialogType) {
            case 0: {
                HLDM_ISSSTEPActivity host =
                        (HLDM_ISSSTEPActivity) this.activity;
                Uri uri = HLDM_ISSSTEPActivity.captureUri;
                host.finish();
                break;
            }

            case 1: {
                HLDM_ISSTASKMapsActivity host =
                        (HLDM_ISSTASKMapsActivity) this.activity;
                int code = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                // Only the log text changes; the maps activity is not finished.
                host.setLogText("Cancelada finalizacion");
                break;
            }

            default: {
                SURR_RESPONCE_TYPE2_PHOTOActivity host =
                        (SURR_RESPONCE_TYPE2_PHOTOActivity) this.activity;
                Uri uri = SURR_RESPONCE_TYPE2_PHOTOActivity.photoUri;
                // Without an image nothing is saved and the photo activity stays open.
                if (host.hasImageDrawable()) {
                    host.saveImage();
                    host.finish();
                }
                break;
            }
        }
    }
}
