/*
 * Dialog button handler whose kind picks what to do with target: kinds 0 to 2 close out one of
 * three activities, and any other kind saves a charge from a collection summary adapter. The save
 * path copies codes, the total and the two text fields from the adapter's row holder into a
 * ChargeRecord and hands it to TrackingHelper.saveCharge. Only when that reports success does it
 * clear the inputs and the stored signature and finish the adapter's activity.
 */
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

public final class DialogActionListener2 implements DialogInterface.OnClickListener {

    /**
     * Must match target's runtime type for the cast in onClick.
     */
    public final int kind;
    public final Object target;

    public DialogActionListener2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            // Only sets the cancelled result; the web activity is not finished here.
            case 0:
                ((GENM_INFO_WEBActivity) target).setResult(Activity.RESULT_CANCELED, null);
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
                    record.generalCode = adapter.entCode;
                    record.subCode = adapter.subCode;
                    record.contractCode = adapter.schConCode;
                    record.schemeCode = adapter.ownerCode;
                    record.receiptSeq = adapter.sequence;
                    // A new charge is of type "A" and starts in state "A".
                    record.typeCode = "A";
                    record.amount = adapter.collectTotal.amount;
                    // Visitor and receipt number joined by a dash, e.g. "V01" and 123 give "V01-123".
                    record.receiptNumber = adapter.ownerCode + "-" + adapter.sequence;
                    record.dateText = DeviceUtils.getDateTimeString();
                    record.debtFilter = adapter.filter;
                    record.state = "A";
                    // The signature is read from the APP_DATA preferences, where it sits under
                    // CXCHCO_SIGN until a successful save overwrites it.
                    record.sign = adapter.context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getString("CXCHCO_SIGN", "");
                    ParcelableDocument document = adapter.source;
                    // Without a task document, the task audit dates stay null.
                    if (document != null) {
                        record.tahSince = document.docLine;
                        record.tadSince = document.typeCode;
                    }
                    record.observations = adapter.holder.observationText.getText().toString();
                    record.addMail = adapter.holder.additionalMailText.getText().toString();
                    record.version = "8.6.7";
                    // When saveCharge returns false, nothing is cleared and the screen stays open
                    // with its entries.
                    if (TrackingHelper.saveCharge(adapter.context, record)) {
                        adapter.holder.observationText.setText("");
                        adapter.holder.additionalMailText.setText("");
                        // Overwriting the stored signature keeps the next charge from reusing it;
                        // a failure here is ignored so the activity still finishes.
                        try {
                            SharedPreferences.Editor editor = adapter.context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit();
                            editor.putString("CXCHCO_SIGN", "");
                            editor.apply();
                        } catch (Exception e) {
                        }
                        ((Activity) adapter.context).finish();
                    }
                } catch (Exception e) {
                    // Any exception from building or saving the record is reported through
                    // ConfigMapper.showError with an "Error:" prefix.
                    Context context = adapter.context;
                    ConfigMapper.showError(e, new StringBuilder("Error:"), context);
                }
                break;
        }
    }
}
