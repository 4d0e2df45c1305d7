/*
 * Handles the positive button of several confirmation dialogs in one class. The kind given at
 * construction picks the branch in onClick, and target is cast to the activity or task that branch
 * expects. The branches restart a sync activity, close a debt audit and clear pending collection
 * rows before finishing, or return RESULT_OK. Others request a storage permission, save a comment,
 * visit header or signature, or delete a no-effect cause row and reload its lists. Kind and target
 * never change after construction, so each instance performs one action. Any kind outside 0 to 6
 * falls to the signature branch.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.syleza.aurorasfa.activities.AuroraSyncActivity;
import com.syleza.aurorasfa.activities.CXCP_DEBTActivity;
import com.syleza.aurorasfa.activities.GENM_INFO_WEBActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.INVP_ITEM_COMMENTActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_INFOActivity;
import com.syleza.aurorasfa.activities.SCHP_NOEFFECT_CAUS;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_SIGNActivity;

import app.core.DeviceUtils;
import app.helpers.TrackingHelper;
import compat.PermissionRequester;

public final class ConfirmDialogListener2 implements DialogInterface.OnClickListener {

    // selects which dialog action onClick performs
    public final int kind;
    /**
     * Its runtime type must match kind, because onClick casts it without a check and a wrong
     * pairing throws ClassCastException when the button is pressed.
     */
    public final Object target;

    public ConfirmDialogListener2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // Kind 0 restarts the activity that owns the sync task.
                AuroraSyncActivity.restartActivity(((AuroraSyncActivity.SyncTask) target).activity);
                return;
            case 1: {
                CXCP_DEBTActivity activity = (CXCP_DEBTActivity) target;
                // With a selected detail, docValue and debtSequence both get the current UTC time
                // before the detail goes to closeTaskAudit. A false result only alerts, and the
                // cleanup and finish below still run.
                if (activity.selectedDetail != null) {
                    activity.selectedDetail.docValue = DeviceUtils.getIsoDateTimeUtc();
                    activity.selectedDetail.debtSequence = DeviceUtils.getIsoDateTimeUtc();
                    app.database.AuroraDbHelper helper = new app.database.AuroraDbHelper(activity);
                    SQLiteDatabase db = helper.getReadableDatabase();
                    boolean ok = app.queries.SqlQueryHelper.closeTaskAudit(activity.selectedDetail, db);
                    db.close();
                    helper.close();
                    if (!ok) {
                        DeviceUtils.showAlert(activity, "Error al grabar fecha de cierre SCHP_TASK_AUD_DET", "Error");
                    }
                }
                // Rows with FACSEQ_RECEIPT = -1 are removed from both collection tables. Each
                // delete has its own catch, so a failure in the first still lets the second run,
                // and each message is appended to a different store's error text.
                try {
                    app.database.AuroraDbHelper helper = new app.database.AuroraDbHelper(activity);
                    SQLiteDatabase db = helper.getReadableDatabase();
                    try {
                        db.execSQL("DELETE FROM CXCP_DOCCOLLE WHERE FACSEQ_RECEIPT=-1");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        app.sales.DocCollectionStore.errorLog += ex.getMessage();
                    }
                    try {
                        db.execSQL("DELETE FROM CXCP_DCOLLECT WHERE FACSEQ_RECEIPT=-1");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        app.sales.CollectionDao.lastError += ex.getMessage();
                    }
                    db.close();
                    helper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    DeviceUtils.showToast(activity, "Error: " + e.getMessage());
                }
                // Tracking starts with false and code 1052 whether or not the audit and deletes
                // above succeeded.
                TrackingHelper.startTracking(activity, false, 1052);
                activity.finish();
                return;
            }
            case 2: {
                Activity activity = (GENM_INFO_WEBActivity) target;
                int unused = GENM_INFO_WEBActivity.INITIAL_PROGRESS;
                // Kind 2 closes the web info activity, reporting RESULT_OK with no data intent.
                activity.setResult(Activity.RESULT_OK, null);
                activity.finish();
                return;
            }
            case 3: {
                HLDM_ISSTASKMapsActivity activity = (HLDM_ISSTASKMapsActivity) target;
                int unused = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                // Kind 3 asks for write access to external storage. The answer comes back to the
                // activity under request code 97.
                PermissionRequester.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 97);
                return;
            }
            case 4: {
                INVP_ITEM_COMMENTActivity activity = (INVP_ITEM_COMMENTActivity) target;
                int unused = INVP_ITEM_COMMENTActivity.defaultIndex;
                // Kind 4 hands off to saveComment, and this branch does not finish the activity.
                activity.saveComment();
                return;
            }
            case 5: {
                // Kind 5 saves the visit header of the contact info activity.
                int unused = SCHM_CONTACT_INFOActivity.cellLac;
                ((SCHM_CONTACT_INFOActivity) target).saveVisitHead();
                return;
            }
            case 6: {
                SCHP_NOEFFECT_CAUS activity = (SCHP_NOEFFECT_CAUS) target;
                int unused = SCHP_NOEFFECT_CAUS.DEFAULT_FLAG;
                // Kind 6 deletes the selected cause on a writable connection. A failing delete is
                // only printed, and the lists are reloaded either way.
                app.database.AuroraDbHelper helper = new app.database.AuroraDbHelper(activity);
                SQLiteDatabase db = helper.getWritableDatabase();
                try {
                    long id = activity.selectedId;
                    try {
                        // selectedId is a long joined into the SQL, so the statement matches a
                        // single rowid.
                        db.execSQL("delete from SCHP_NOEFFECT_CAUS where rowid=" + id);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    db.close();
                    helper.close();
                } catch (Exception ex) {
                    // If closing throws, closeResources receives that exception together with db
                    // and helper.
                    UtilHelper.closeResources(ex, db, helper);
                }
                // Both the list and the spinner are reloaded, so neither keeps showing the deleted
                // cause.
                activity.loadJustificationList();
                activity.loadJustificationSpinner();
                return;
            }
            default: {
                SURR_RESPONCE_TYPE2_SIGNActivity activity = (SURR_RESPONCE_TYPE2_SIGNActivity) target;
                int unused = SURR_RESPONCE_TYPE2_SIGNActivity.signRequestCode;
                // The default branch saves the signature and finishes only when a drawable exists;
                // otherwise the click does nothing.
                if (activity.hasSignatureDrawable()) {
                    activity.saveSignature();
                    activity.finish();
                }
            }
        }
    }
}
