/*
 * Handles the positive button of a confirmation dialog by casting target to the activity type that
 * dialogType selects and running that activity's confirm step. Types 0 to 3 stop the main menu's
 * idle timer and open the client site, save a finger-paint image and finish, stamp and close a
 * survey task audit before starting tracking and finishing, or finish a photo activity. Any other
 * type forwards a positive result to a permission rationale callback. The which argument is never
 * read, so the action depends only on dialogType.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.FingerPaint;
import com.syleza.aurorasfa.activities.SCHP_SURVEY_CLTEActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_PHOTOActivity;
import com.syleza.aurorasfa.activities.SpeedActivitySensor;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.ActivityLauncher;
import app.helpers.TrackingHelper;
import app.queries.SqlQueryHelper;
import app.sales.ParcelableDocument;

import permissions.PermissionRequest.PermissionCallbackImpl;
import permissions.PermissionRationaleCallback;

/**
 * OnClickListener for confirmation dialogs.
 * <ul>
 *   <li>action&nbsp;0 – {@code AuroraMainMenuActivity}: stops idle timer and starts client site</li>
 *   <li>action&nbsp;1 – {@code FingerPaint}: saves drawing and finishes</li>
 *   <li>action&nbsp;2 – {@code SCHP_SURVEY_CLTEActivity}: closes survey task and starts tracking</li>
 *   <li>action&nbsp;3 – {@code SURR_RESPONCE_TYPE2_PHOTOActivity}: finishes without saving</li>
 *   <li>any other action – {@code PermissionRationaleCallback.DialogHost}: reports a positive dialog result</li>
 * </ul>
 */
public final class DialogActionClickListener implements DialogInterface.OnClickListener {

    public final int dialogType;
    public final Object target;

    /**
     * target must be an instance of the class that dialogType expects; the cast fails with
     * ClassCastException only when the button is clicked.
     */
    public DialogActionClickListener(Object target, int dialogType) {
        this.dialogType = dialogType;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (dialogType) {
            case 0: {
                AuroraMainMenuActivity activity =
                        (AuroraMainMenuActivity) target;
                int orientation = AuroraMainMenuActivity.orientation;
                activity.stopIdleTimer();
                ActivityLauncher.startClientSite(activity);
                break;
            }

            case 1: {
                FingerPaint activity = (FingerPaint) target;
                // saveImage is given the activity's own paintView, and finish() runs only after
                // the save call returns.
                activity.saveImage(activity.paintView);
                activity.finish();
                break;
            }

            case 2: {
                SCHP_SURVEY_CLTEActivity activity =
                        (SCHP_SURVEY_CLTEActivity) target;
                ParcelableDocument detail = activity.detail;
                // With no detail there is nothing to close, but tracking still starts and the
                // activity still finishes.
                if (detail != null) {
                    // docValue and debtSequence each get their own getIsoDateTimeUtc call, so the
                    // two stamps can differ if the clock advances between the calls.
                    detail.docValue = DeviceUtils.getIsoDateTimeUtc();
                    activity.detail.debtSequence = DeviceUtils.getIsoDateTimeUtc();

                    // A helper and a writable database are opened just for this update and closed
                    // before any error alert is shown.
                    AuroraDbHelper dbHelper = new AuroraDbHelper(activity);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    boolean ok = SqlQueryHelper.closeTaskAudit(activity.detail, db);
                    db.close();
                    dbHelper.close();

                    // A false result from closeTaskAudit only shows an alert; tracking and
                    // finish() still run afterwards.
                    if (!ok) {
                        DeviceUtils.showAlert(activity,
                                "Error al grabar fecha de cierre SCHP_TASK_AUD_DET", "Error");
                    }
                }
                TrackingHelper.startTracking(activity, false, 1054);
                activity.finish();
                break;
            }

            case 3: {
                Activity activity = (SURR_RESPONCE_TYPE2_PHOTOActivity) target;
                Uri photoUri = SURR_RESPONCE_TYPE2_PHOTOActivity.photoUri;
                activity.finish();
                break;
            }

            default: {
                // The target is cast to DialogHost and then to PermissionCallbackImpl, so it must
                // be both; onDialogResult(true) reports the positive choice.
                PermissionRationaleCallback.DialogHost host =
                        (PermissionRationaleCallback.DialogHost) target;
                int flag = SpeedActivitySensor.ZERO;
                ((PermissionCallbackImpl) host).onDialogResult(true);
                break;
            }
        }
    }
}
