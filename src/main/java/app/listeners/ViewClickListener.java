/*
 * Click handler for four actions chosen by kind, with target and holder cast to the activity or
 * adapter and the button or row holder each needs. Kind 0 builds a retention collection record
 * from the activity's fields, saves it and finishes with RESULT_OK. Kind 1 deletes a collection
 * document and reloads the list. Kind 2 lowers a sales item's quantity, and other kinds raise a
 * sub-item's quantity by one.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageButton;

import com.syleza.aurorasfa.activities.cxcp_dcollect_retentionActivity;

import app.core.DeviceUtils;
import app.helpers.TrackingHelper;
import app.sales.CollectionDoc;
import app.sales.CollectionRecord;
import app.ui.CollectionDocAdapter;
import app.ui.SalesItemAdapter;
import app.ui.SubItemAdapter;

public final class ViewClickListener implements View.OnClickListener {

    // selects which click action onClick performs
    public final int kind;
    public final Object target;
    /**
     * The button for kind 0, or the clicked row's view holder for the other kinds.
     */
    public final Object holder;

    public ViewClickListener(Object target, Object holder, int kind) {
        this.kind = kind;
        this.target = target;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                cxcp_dcollect_retentionActivity activity = (cxcp_dcollect_retentionActivity) target;
                ImageButton btn = (ImageButton) holder;
                int unused = cxcp_dcollect_retentionActivity.INITIAL_VALUE;
                try {
                    // The button is disabled during the save to block repeat taps. It is
                    // re-enabled when validation fails or the save throws.
                    btn.setEnabled(false);
                    // This break leaves the switch once validation fails, so no record is built.
                    if (!activity.validateFields()) {
                        btn.setEnabled(true);
                        break;
                    } else {
                        CollectionRecord record = new CollectionRecord();
                        record.generalCode = activity.genentCode;
                        record.subCode = activity.gensubCode;
                        record.schemeCode = activity.schvisCode;
                        record.contractCode = activity.schconCode;
                        record.payCode = activity.cxcpayCode;
                        // -1 is the same receipt value whose rows the collection debt dialog
                        // deletes from CXCP_DOCCOLLE and CXCP_DCOLLECT.
                        record.receiptSeq = -1;
                        record.typeCode = "A";
                        String dateStr = DeviceUtils.toStringSafe(activity.dateText.getText().toString());
                        // replace turns every space into T, not just the first, so trimmed text
                        // with one space between date and time becomes the ISO form.
                        record.date = dateStr.trim().replace(' ', 'T');
                        record.amount = DeviceUtils.parseSoapDouble(activity.amountEdit.getText());
                        record.payType = activity.cxcpayType;
                        record.stateCode = "T";
                        // Bank, account, payer, authorization and series fields are blanked, and
                        // retention and base amounts are zeroed. The document number fills both
                        // docNumber and docRetention.
                        record.bankCode = "";
                        record.docNumber = activity.documentNumberEdit.getText().toString();
                        record.refId = activity.selectedDocumentCode;
                        record.accountCode = "";
                        record.retentionPercent = 0.0;
                        record.retentionCode = "";
                        record.docRetention = activity.documentNumberEdit.getText().toString();
                        record.baseAmount = 0.0;
                        record.payerId = "";
                        record.payerName = "";
                        record.shareCount = 0;
                        record.authNumber = "";
                        record.serie = "";
                        record.cashFlag = "N";
                        record.depositFlag = "N";
                        DeviceUtils.getIsoDateTimeUtc();
                        record.expDoc = DeviceUtils.getIsoDateTimeUtc();
                        record.filter = activity.cxcdebFilter;
                        // insertJob's return becomes the line number before saveJob runs, so the
                        // saved record carries it.
                        record.lineNumber = TrackingHelper.insertJob(activity, record);
                        TrackingHelper.saveJob(activity, record);
                        activity.setResult(Activity.RESULT_OK, null);
                        activity.finish();
                        break;
                    }
                } catch (Exception e) {
                    btn.setEnabled(true);
                    // The toast shows the exception's toString, class name included.
                    DeviceUtils.showToast(activity, "Error : " + e);
                }
                break;
            }
            case 1: {
                CollectionDocAdapter adapter = (CollectionDocAdapter) target;
                CollectionDocAdapter.ViewHolder docHolder = (CollectionDocAdapter.ViewHolder) holder;
                int unused = CollectionDocAdapter.DEFAULT_POSITION;
                // The holder's position selects the document. A failed delete only toasts, and the
                // list is reloaded anyway.
                CollectionDoc doc = (CollectionDoc) adapter.getItem(docHolder.position);
                Context context = adapter.context;
                app.database.AuroraDbHelper helper = new app.database.AuroraDbHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();
                try {
                    app.sales.DocCollectionStore.deleteByDocLine(doc, db);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DeviceUtils.showToast(context, ex.getMessage());
                }
                db.close();
                helper.close();
                // The list reloads with the deleted document's own codes and debt filter. The
                // activity hosting the clicked view is then recreated.
                adapter.loadDocs(doc.generalCode, doc.subCode, doc.contractCode, doc.debtFilter);
                adapter.notifyDataSetChanged();
                ((Activity) view.getContext()).recreate();
                break;
            }
            case 2: {
                SalesItemAdapter adapter = (SalesItemAdapter) target;
                SalesItemAdapter.ViewHolder itemHolder = (SalesItemAdapter.ViewHolder) holder;
                int unused = SalesItemAdapter.ZERO;
                app.sales.TruckOrderDetail detail = itemHolder.item;
                // Only rows with an item and a non-empty dispatchCode are decremented by one.
                if (detail != null && detail.dispatchCode.length() != 0) {
                    adapter.adjustQuantity(itemHolder, -1);
                    break;
                }
                break;
            }
            default: {
                SubItemAdapter adapter = (SubItemAdapter) target;
                SubItemAdapter.SubItemHolder subItemHolder = (SubItemAdapter.SubItemHolder) holder;
                int unused = SubItemAdapter.DEFAULT_INDEX;
                // The trimmed text is parsed, and only values of zero or more are scheduled as
                // value plus one, so 2.5 becomes 3.5 and a negative value is ignored.
                double value = DeviceUtils.parseDoubleSafe(subItemHolder.txtQtyOnItem.getText().toString().trim());
                if (value >= 0.0) {
                    adapter.scheduleUpdate(subItemHolder, value + 1.0);
                }
            }
        }
    }
}
