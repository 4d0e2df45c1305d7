/*
 * Dispatches a dialog button to one of seven actions chosen by kind, casting target to the type
 * that action needs. The actions finish a sync task's activity, close an audit record for a sale
 * or a vehicle task and then stop with tracking, or relaunch the web info activity with its own
 * intent. They can also report true to a permission rationale callback, save a photo record, or
 * request read access to external storage. Kinds outside 0 to 5 take the storage permission
 * branch.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.syleza.aurorasfa.activities.AuroraSyncActivity;
import com.syleza.aurorasfa.activities.FACP_SALESActivity;
import com.syleza.aurorasfa.activities.GENM_INFO_WEBActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.SCHP_READER_PHOTOActivity;
import com.syleza.aurorasfa.activities.SCHR_TASK_VIS_LISTActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import app.core.DeviceUtils;
import app.helpers.TrackingHelper;
import compat.PermissionRequester;
import permissions.PermissionRationaleCallback;
import permissions.PermissionRequest.PermissionCallbackImpl;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    // selects which dialog action onClick performs
    public final int kind;
    /**
     * Cast in onClick to the type kind expects. A mismatched pair throws ClassCastException only
     * when the button is pressed.
     */
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Kind 0 only finishes the activity behind the sync task.
            case 0:
                ((AuroraSyncActivity.SyncTask) target).activity.finish();
                return;
            case 1: {
                FACP_SALESActivity outer = (FACP_SALESActivity) target;
                int unused = FACP_SALESActivity.DEFAULT_TAB_INDEX;
                app.database.AuroraDbHelper helper = null;
                // Kind 1 passes the sale's detail to closeTaskAudit and ignores its result. An
                // exception is printed and closes the helper only, and tracking with code 1050 and
                // finish run in every case.
                try {
                    helper = new app.database.AuroraDbHelper(outer);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    app.queries.SqlQueryHelper.closeTaskAudit(outer.detail, db);
                    db.close();
                    helper.close();
                    outer.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (helper != null) helper.close();
                }
                TrackingHelper.startTracking(outer, false, 1050);
                outer.finish();
                return;
            }
            case 2: {
                GENM_INFO_WEBActivity activity = (GENM_INFO_WEBActivity) target;
                int unused = GENM_INFO_WEBActivity.INITIAL_PROGRESS;
                // The intent is read before finish and then reused to start the same activity
                // again, which reloads the web info screen with the same extras.
                Intent intent = activity.getIntent();
                activity.finish();
                activity.startActivity(intent);
                return;
            }
            case 3: {
                // Kind 3 treats the target as the rationale dialog host and reports true through
                // its onResult.
                PermissionRationaleCallback.DialogHost host = (PermissionRationaleCallback.DialogHost) target;
                int unused = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                ((PermissionCallbackImpl) host).onResult(true);
                return;
            }
            case 4: {
                SCHP_READER_PHOTOActivity activity = (SCHP_READER_PHOTOActivity) target;
                Uri unused = SCHP_READER_PHOTOActivity.photoUri;
                // Kind 4 saves the photo record, then closes the screen.
                activity.saveRecord();
                activity.finish();
                return;
            }
            case 5: {
                // Kind 5 closes the vehicle task audit header opened on this list screen.
                SCHR_TASK_VIS_LISTActivity activity = (SCHR_TASK_VIS_LISTActivity) target;
                int unused = SCHR_TASK_VIS_LISTActivity.ZERO_VALUE;
                app.database.AuroraDbHelper helper = null;
                try {
                    // The end is stamped with the current UTC time; the start stays, because it
                    // is part of the key the update matches.
                    activity.auditHead.endTime = DeviceUtils.getIsoDateTimeUtc();
                    helper = new app.database.AuroraDbHelper(activity);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    boolean updated = evritix.ViewDbUtils.updateVehicleHeaderUntil(activity.auditHead, db);
                    db.close();
                    helper.close();
                    // A failed update only shows an alert. Tracking, RESULT_OK and finish
                    // still follow.
                    if (!updated) {
                        DeviceUtils.showAlert(activity, "Error al grabar fecha de cierre SCHP_VTSK_AUD_HEAD", "Error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception skips the alert and closes only the helper. The tracking,
                    // result and finish below still run.
                    if (helper != null) helper.close();
                }
                TrackingHelper.startTracking(activity, false, 1077);
                activity.setResult(Activity.RESULT_OK, null);
                activity.finish();
                return;
            }
            default: {
                SpeedMapsActivity activity = (SpeedMapsActivity) target;
                int unused = SpeedMapsActivity.ZERO_VALUE;
                // Any other kind asks the speed map activity for read access to external storage
                // under request code 96.
                PermissionRequester.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 96);
            }
        }
    }
}
