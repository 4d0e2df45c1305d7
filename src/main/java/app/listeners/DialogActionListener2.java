package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.codes.ConfigMapper;
import app.core.DeviceUtils;
import app.helpers.TrackingHelper;
import app.sales.ChargeRecord;
import app.sales.ParcelableDocument;
import app.ui.CollectionSummaryAdapter;

import com.syleza.aurorasfa.activities.GENM_INFO_WEBActivity;
import com.syleza.aurorasfa.activities.INVP_ITEM_COMMENTActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_SIGNActivity;

/**
 * kind picks the branch and fixes the type of target. Values other than 0 to 2 take the default
 * branch, which expects a CollectionSummaryAdapter.
 */
public final class DialogActionListener2 implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogActionListener2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((GENM_INFO_WEBActivity) target).setResult(0, null);
                break;
            case 1:
                ((INVP_ITEM_COMMENTActivity) target).finish();
                break;
            case 2:
                ((SURR_RESPONCE_TYPE2_SIGNActivity) target).finish();
                break;
            default:
                CollectionSummaryAdapter adapter = (CollectionSummaryAdapter) target;
                try {
                    ChargeRecord record = new ChargeRecord();
                    record.entityCode = adapter.entityCode;
                    record.subCode = adapter.subCode;
                    record.scheduleCode = adapter.scheduleCode;
                    record.documentSeries = adapter.documentSeries;
                    record.documentNumber = adapter.documentNumber;
                    // A new charge starts with both status and syncStatus set to "A".
                    record.status = "A";
                    record.userCode = adapter.session.userCode;
                    // Series and number joined by a dash, e.g. "F001" and "123" give "F001-123".
                    record.documentKey = adapter.documentSeries + "-" + adapter.documentNumber;
                    record.createdAt = DeviceUtils.currentDateTime();
                    record.comment = adapter.comment;
                    record.syncStatus = "A";
                    // Signature saved earlier under CXCHCO_SIGN in APP_DATA. It is an empty string
                    // when none is stored.
                    record.signature = adapter.context.getSharedPreferences("APP_DATA", 0).getString("CXCHCO_SIGN", "");
                    ParcelableDocument document = adapter.document;
                    // Without a document, docType and docNumber keep the record's defaults.
                    if (document != null) {
                        record.docType = document.docType;
                        record.docNumber = document.docNumber;
                    }
                    record.observation = adapter.views.observationField.getText().toString();
                    record.reference = adapter.views.referenceField.getText().toString();
                    record.appVersion = "8.6.7";
                    // Fields are cleared, the stored signature is reset and the screen closes only
                    // when the insert succeeds. Otherwise the input stays on screen.
                    if (TrackingHelper.insertCharge(adapter.context, record)) {
                        adapter.setObservationText("");
                        adapter.setReferenceText("");
                        try {
                            // Clearing the stored signature keeps the next charge from reading
                            // this one. A failure to clear it is ignored and the activity still
                            // finishes.
                            SharedPreferences.Editor editor = adapter.context.getSharedPreferences("APP_DATA", 0).edit();
                            editor.putString("CXCHCO_SIGN", "");
                            editor.apply();
                        } catch (Exception e) {
                        }
                        ((Activity) adapter.context).finish();
                    }
                } catch (Exception e) {
                    // Any failure, including a context that is not an Activity, is reported
                    // through ConfigMapper.showError.
                    Context context = adapter.context;
                    ConfigMapper.showError(e, new StringBuilder("Error:"), context);
                }
                break;
        }
    }
}
