/*
 * Routes one View click to one of fourteen behaviours picked by the action code given at
 * construction, and casts the stored target to the type that branch expects. Most actions call a
 * method on an activity or enable one button from a checkbox state. Actions 3 and 11 start other
 * activities and pass entity codes as extras. The default branch opens the message notification
 * list from an adapter's context. Action 12 has the most logic: it reads an overpayment parameter
 * from the local database, checks the receipt sequence, and uses isCollectionDocumentValid to
 * require a pending document with at least one payment row before it asks the user to confirm
 * saving.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.view.View;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AmrClientActivity;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.AuroraSyncActivity;
import com.syleza.aurorasfa.activities.CXCP_DEBTActivity;
import com.syleza.aurorasfa.activities.CXCP_DEBT_SUMINFO_WEBActivity;
import com.syleza.aurorasfa.activities.Facp_salesh_help;
import com.syleza.aurorasfa.activities.HLDM_ISSSTEPActivity;
import com.syleza.aurorasfa.activities.INVR_ITM_FEATUREActivity;
import com.syleza.aurorasfa.activities.MSG_NOTIFY_LISTActivity;
import com.syleza.aurorasfa.activities.SCHP_CONTACT_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.SCHP_READER_PHOTOActivity;
import com.syleza.aurorasfa.activities.SURP_RESULT_HEAD_HelpActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_SIGNActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.facp_sales_item_search_Activity;

import app.core.AudioEncoder;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.ActivityLauncher;
import app.queries.SqlQueryHelper;
import app.sales.CollectionDao;
import app.sales.CollectionDoc;
import app.sales.CollectionRecord;
import app.sales.DocCollectionStore;
import app.ui.CollectionSummaryAdapter;
import app.ui.VisitorAdapter;

import java.util.Objects;

/**
 * Each instance holds a fixed target and action code. The target must be an instance of the type
 * the chosen branch casts to, or onClick throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Values 0 through 12 have their own branch. Any other value falls to the default branch,
     * which expects a VisitorAdapter target.
     */
    public final int action;
    public final Object target;

    @Override
    public final void onClick(View view) {
        int action = this.action;
        // Only action 12 clears this flag, and the flag gates the save confirmation dialog at the
        // end of that branch.
        boolean proceed = true;
        switch (action) {
            case 0: {
                AmrClientActivity activity = (AmrClientActivity) target;
                // Stop is disabled first so it cannot be tapped again while the encoder shuts
                // down. Start is re-enabled only after stop() has returned.
                activity.stopEncodeButton.setEnabled(false);
                AudioEncoder encoder = activity.recorder;
                // A null recorder means nothing is encoding, so only the two buttons change.
                if (encoder != null) {
                    // The flag is cleared before stop() so it already reads false while stopping.
                    // stop() runs even when the flag was already false.
                    if (encoder.encoding) {
                        encoder.encoding = false;
                    }
                    encoder.stop();
                }
                activity.startEncodeButton.setEnabled(true);
                break;
            }
            case 1: {
                AuroraMainMenuActivity activity = (AuroraMainMenuActivity) target;
                int orientation = AuroraMainMenuActivity.orientation;
                // The idle timer and location updates are halted before leaving the menu, so they
                // do not keep running behind the contact list.
                activity.stopIdleTimer();
                activity.stopLocationUpdates();
                ActivityLauncher.startContactList(activity);
                break;
            }
            case 2: {
                AuroraSyncActivity activity = ((AuroraSyncActivity) target);
                int idleState = AuroraSyncActivity.idleState;
                activity.toggleDetail();
                break;
            }
            case 3: {
                CXCP_DEBTActivity activity = (CXCP_DEBTActivity) target;
                int defaultIndex = CXCP_DEBTActivity.defaultIndex;
                Objects.requireNonNull(activity);
                Intent intent = new Intent(activity, CXCP_DEBT_SUMINFO_WEBActivity.class);
                // Opened from an option there is no contact (selectedDetail is null) to summarize.
                if (activity.selectedDetail == null) break;
                // The selected detail's entityCode, subentCode and visitCode go under the
                // GENENT_CODE, GENSUB_CODE and SCHCON_CODE keys.
                intent.putExtra("GENENT_CODE", activity.selectedDetail.entityCode);
                intent.putExtra("GENSUB_CODE", activity.selectedDetail.subentCode);
                intent.putExtra("SCHCON_CODE", activity.selectedDetail.visitCode);
                activity.startActivity(intent);
                break;
            }
            case 4: {
                Facp_salesh_help activity = (Facp_salesh_help) target;
                // The date button follows the filter checkbox and is enabled only while the box is
                // checked.
                activity.setDateButton.setEnabled(activity.dateFilterCheck.isChecked());
                break;
            }
            case 5: {
                HLDM_ISSSTEPActivity activity = (HLDM_ISSSTEPActivity) target;
                Uri captureUri = HLDM_ISSSTEPActivity.captureUri;
                activity.takePhoto();
                break;
            }
            case 6: {
                SCHP_CONTACT_CHECKLISTActivity activity = (SCHP_CONTACT_CHECKLISTActivity) target;
                int defaultFlag = SCHP_CONTACT_CHECKLISTActivity.DEFAULT_FLAG;
                activity.loadClientList();
                break;
            }
            case 7: {
                SCHP_READER_PHOTOActivity activity = (SCHP_READER_PHOTOActivity) target;
                // The popup is built from the activity's menu helper, titled with the contact menu
                // string, and shown at once.
                activity.menuHelper.build(activity.getString(R.string.menuContact)).show();
                break;
            }
            case 8: {
                Activity activity = (SURP_RESULT_HEAD_HelpActivity) target;
                int defaultFlag = SURP_RESULT_HEAD_HelpActivity.DEFAULT_FLAG;
                // Activity.showDialog sends id 999 to the activity's onCreateDialog, where that
                // dialog's content is defined.
                activity.showDialog(999);
                break;
            }
            case 9: {
                SURR_RESPONCE_TYPE2_SIGNActivity activity = (SURR_RESPONCE_TYPE2_SIGNActivity) target;
                int signRequestCode = SURR_RESPONCE_TYPE2_SIGNActivity.signRequestCode;
                activity.launchSignature();
                break;
            }
            case 10: {
                SpeedMapsActivity activity = (SpeedMapsActivity) target;
                int zeroValue = SpeedMapsActivity.ZERO_VALUE;
                activity.toggleTracking();
                break;
            }
            case 11: {
                facp_sales_item_search_Activity activity = ((facp_sales_item_search_Activity) target);
                int zero = facp_sales_item_search_Activity.ZERO;
                Objects.requireNonNull(activity);
                // Any failure while building or starting the feature screen is only printed, so
                // the click then has no visible effect.
                try {
                    Intent intent = new Intent(activity, INVR_ITM_FEATUREActivity.class);
                    intent.putExtra("GENENT_CODE", activity.entityCode);
                    intent.putExtra("GENSUB_CODE", activity.subentityCode);
                    // An empty INVITM_CODE is sent with the two entity codes. The result returns
                    // to the activity's onActivityResult with request code 0.
                    intent.putExtra("INVITM_CODE", "");
                    activity.startActivityForResult(intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 12: {
                CollectionSummaryAdapter summary = (CollectionSummaryAdapter) target;
                Context context = summary.context;
                // A separate helper and readable database are opened just to read one parameter.
                // Both are closed on success and passed to UtilHelper.closeResources on failure.
                AuroraDbHelper dbHelper = new AuroraDbHelper(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                boolean checkOverpay = false;
                try {
                    // checkOverpay is true only when the parameter equals exactly 1. A failed read
                    // leaves it false, and then any collected total is accepted.
                    checkOverpay = (SqlQueryHelper.getLongParameterValue("TRX_CXCP_NOACCEPT_PAYMENT_MAYOR_TO_DEBT", db) == 1);
                    db.close();
                    dbHelper.close();
                } catch (Exception e) {
                    UtilHelper.closeResources(e, db, dbHelper);
                }
                // The amounts are compared in whole cents after truncation. For example, docAmount
                // 10.005 gives 1000 and a total of 10.009 also gives 1000, so they count as equal
                // and the save goes on.
                if (!checkOverpay || (int)(summary.holder.docCollect.docAmount * 100) >= (int)(summary.collectTotal.amount * 100)) {
                    int sequence = summary.sequence;
                    // A negative sequence means no receipt sequence exists, so saving is refused
                    // before any further database work.
                    if (sequence < 0) {
                        DeviceUtils.showToast(context, "No existe secuencia para este documento");
                        proceed = false;
                    } else if (!isCollectionDocumentValid(summary, sequence)) {
                        proceed = false;
                    }
                } else {
                    DeviceUtils.showToast(context, "Se esta pagando mas de lo adeudado, favor corrija este valor");
                    proceed = false;
                }
                if (proceed) {
                    // The dialog cannot be cancelled, so the user must answer. Yes runs
                    // DialogActionListener2 with the summary and code 3, and No gets the shared
                    // NoOpDialogListener.INSTANCE.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.wouldULikeTosaveText));
                    builder.setTitle(context.getString(R.string.saveText));
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setCancelable(false);
                    builder.setPositiveButton(context.getString(R.string.yesText), new DialogActionListener2(summary, 3));
                    builder.setNegativeButton(context.getString(R.string.noText), NoOpDialogListener.INSTANCE);
                    builder.show();
                }
                break;
            }
            default: {
                VisitorAdapter adapter = (VisitorAdapter) target;
                int defaultIndex = VisitorAdapter.DEFAULT_INDEX;
                Objects.requireNonNull(adapter);
                // Opens the message notification list from the adapter's context, with no extras.
                Intent intent = new Intent(adapter.context, MSG_NOTIFY_LISTActivity.class);
                adapter.context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Returns true only when at least one pending document row and at least one payment record
     * match the summary's entCode, subCode, schConCode, ownerCode and the given sequence. Each
     * count opens and closes its own helper and database. If either count throws, its message is
     * toasted and the count stays 0, so the result is false. No pending rows returns false with no
     * message, while pending rows without payment records toast a warning first.
     */
    private static boolean isCollectionDocumentValid(CollectionSummaryAdapter summary, int sequence) {
        String generalCode = summary.entCode;
        String subCode = summary.subCode;
        String contractCode = summary.schConCode;
        String schemeCode = summary.ownerCode;
        double amount = summary.collectTotal.amount;
        DeviceUtils.getIsoDateTimeUtc();
        SQLiteOpenHelper collectionHelper = new AuroraDbHelper(summary.context);
        SQLiteDatabase db = collectionHelper.getReadableDatabase();
        int rowCount = 0;
        try {
            CollectionDoc doc = new CollectionDoc();
            doc.generalCode = generalCode;
            doc.subCode = subCode;
            doc.contractCode = contractCode;
            doc.schemeCode = schemeCode;
            doc.receiptSeq = sequence;
            // The CollectionDoc carries the four codes plus receiptSeq as the match key for the
            // pending-row count.
            rowCount = DocCollectionStore.countPendingRows(doc, db);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(summary.context, e.getMessage());
        }
        // The database is closed outside the try, so it is released whether or not the count
        // threw.
        db.close();
        collectionHelper.close();
        boolean valid = false;
        if (rowCount > 0) {
            SQLiteOpenHelper recordHelper = new AuroraDbHelper(summary.context);
            db = recordHelper.getReadableDatabase();
            // The count is reset so that a failed second count reads as zero records rather than
            // keeping the earlier document count.
            rowCount = 0;
            try {
                CollectionRecord record = new CollectionRecord();
                record.generalCode = generalCode;
                record.subCode = subCode;
                record.contractCode = contractCode;
                record.schemeCode = schemeCode;
                record.receiptSeq = sequence;
                rowCount = CollectionDao.countRecords(record, db);
            } catch (Exception e) {
                e.printStackTrace();
                DeviceUtils.showToast(summary.context, e.getMessage());
            }
            db.close();
            recordHelper.close();
            if (rowCount == 0) {
                DeviceUtils.showToast(summary.context, "No se puede guardar el documento , debe agregar una forma de pago al menos");
                valid = false;
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Target and action are stored as given. Nothing ties the target's type to the action until
     * onClick casts it.
     */
    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }
}
