package app.listeners;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ImageButton;

import com.syleza.aurorasfa.activities.cxcp_dcollect_efectiveActivity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.sales.CollectionRecord;
import app.sales.ItemSalesDb;
import app.ui.SalesItemAdapter;

/**
 * Click listener with two uses picked by kind. Kind 0 confirms a direct collection, with the
 * clicked ImageButton as payload. Any other kind toggles a SalesItemAdapter row, with its
 * ViewHolder as payload.
 */
public final class ActionClickListener6 implements View.OnClickListener {

    public final Object owner;
    public final Object payload;
    public final int kind;

    public ActionClickListener6(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onClick(View unusedView) {

        switch (kind) {

            case 0: {
               // ================= CXC DIRECT CONFIRM =================
               cxcp_dcollect_efectiveActivity host =
                    (cxcp_dcollect_efectiveActivity) owner;

               ImageButton button = (ImageButton) payload;

                // The button is disabled at once so a second tap cannot save twice. It is
                // re-enabled when validation fails or the save throws.
                button.setEnabled(false);

                try {

                   boolean isValid = true;
                    // Blank text and amounts of 0 or less are rejected with a toast before
                    // anything is written.
                    if (host.amountEdit.getText().toString().trim().length() == 0) {
                        DeviceUtils.showToast(host, "El valor no puede ser vacio");
                        isValid = false;
                    } else {

                       double amt = DeviceUtils.parseDoubleSafe(
                                host.amountEdit.getText().toString().trim());

                        if (amt <= 0) {
                            DeviceUtils.showToast(host, "Valor debe ser mayor a 0");
                            isValid = false;
                        }
                    }

                    if (!isValid) {
                        button.setEnabled(true);
                        return;
                    }

                   CollectionRecord visit = new CollectionRecord();

                    visit.generalCode   = host.genentCode;
                    visit.subCode       = host.gensubCode;
                    visit.schemeCode    = host.schvisCode;
                    visit.contractCode  = host.schconCode;

                    visit.payCode   = host.cxcpayCode;
                    visit.receiptSeq = -1;
                    visit.typeCode   = "A";

                    // insertJob runs before the record is complete, because its return value
                    // becomes lineNumber.
                    int lineCount =
                            TrackingHelper.insertJob(host, visit);
                    visit.lineNumber = lineCount;
                    visit.date       = DeviceUtils.getIsoDateTimeUtc();
                    // The stored amount is parsed again from the edit text with parseSoapDouble,
                    // not taken from the amt checked above.
                    visit.amount     =
                            DeviceUtils.parseSoapDouble(
                                    host.amountEdit.getText());

                    visit.payType    = host.cxcpayType;
                    // These fields are fixed: state "T", cashFlag "Y", depositFlag "N", and the
                    // bank, document, retention and payer fields empty or zero.
                    visit.stateCode  = "T";
                    visit.bankCode   = "";
                    visit.docNumber  = "";
                    visit.accountCode= "";
                    visit.retentionPercent = 0.0;
                    visit.retentionCode    = "";
                    visit.docRetention     = "";
                    visit.baseAmount       = 0.0;
                    visit.payerId          = "";
                    visit.payerName        = "";
                    visit.shareCount       = 0;
                    visit.authNumber       = "";
                    visit.serie            = "";
                    visit.cashFlag         = "Y";
                    visit.depositFlag      = "N";
                    visit.filter           =
                            host.cxcdebFilter;

                    DeviceUtils.getIsoDateTimeUtc();
                    visit.expDoc = DeviceUtils.getIsoDateTimeUtc();

                    TrackingHelper.saveJob(host, visit);

                    // RESULT_OK is returned only after saveJob completes. An exception leaves the
                    // activity open and shows the error toast.
                    host.setResult(Activity.RESULT_OK, null);
                    host.finish();

                } catch (Exception e) {
                    button.setEnabled(true);
                    DeviceUtils.showToast(host, "Error : " + e);
                }
                break;
            }

            case 1:
            default: {

               // ================= SALES ITEM TRANSFER TOGGLE =================
               SalesItemAdapter host =
                    (SalesItemAdapter) owner;

               SalesItemAdapter.ViewHolder itemHolder =
                        (SalesItemAdapter.ViewHolder) payload;

                try {

                    // Rows with no item or an empty dispatchCode cannot be toggled, so the click
                    // is ignored.
                    if (itemHolder.item == null)
                        return;

                    if (itemHolder.item.dispatchCode.length() == 0)
                        return;

                    int pos = itemHolder.position;

                    // A stale holder position outside the list is ignored, so items.set below
                    // stays in range.
                    if (pos < 0 || pos >= host.items.size())
                        return;

                    String previous = itemHolder.item.vehicleCode;

                    // "Y" becomes "N", and any other value becomes "Y". The toast appears only
                    // when switching to "Y".
                    if (DeviceUtils.toStringSafe(
                            itemHolder.item.vehicleCode)
                            .equals("Y")) {

                        itemHolder.item.vehicleCode = "N";

                    } else {

                        itemHolder.item.vehicleCode = "Y";
                        DeviceUtils.showToast(
                                host.context,
                                "Estado de transferencia"
                        );
                    }

                    String order =
                            itemHolder.item.orderCode;

                    String tip =
                            itemHolder.item.subCode;

                    String itemCode =
                            itemHolder.item.scheduleCode;

                    String flahr =
                            itemHolder.item.dispatchCode;

                    String estado =
                            itemHolder.item.vehicleCode;

                    if (flahr != null && flahr.length() != 0) {

                       SQLiteOpenHelper db =
                                new AuroraDbHelper(host.context);

                       SQLiteDatabase dbr =
                                db.getReadableDatabase();

                        // The helper and database are closed on both paths. A failed update is
                        // printed, the in-memory row is restored and the redraw is skipped.
                        try {
                            ItemSalesDb.updateTransfer(
                                    order,
                                    tip,
                                    itemCode,
                                    flahr,
                                    estado,
                                    dbr
                            );
                            dbr.close();
                            db.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            dbr.close();
                            db.close();
                            itemHolder.item.vehicleCode = previous;
                            return;
                        }
                    }

                    host.items.set(
                            itemHolder.position,
                            itemHolder.item
                    );

                    // count is kept equal to items.size() before the adapter is told to redraw.
                    host.count =
                            host.items.size();

                    host.notifyDataSetChanged();

                } catch (Exception e) {
                    // swallow
                }
            }
        }
    }
}
