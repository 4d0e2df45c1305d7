/*
 * Handles a click in one of two ways chosen by kind, with owner and payload cast to the types that
 * way needs. Kind 0 checks an amount typed on the collection screen and builds a CollectionRecord
 * from the host's codes. It saves that record through TrackingHelper and closes the screen with
 * RESULT_OK. Kind 1, and any other value, switches a sales item's transfer flag between "Y" and
 * "N", writes the flag to the local database and redraws the adapter. The fields are final, so one
 * instance always takes the same way.
 */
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

public final class ActionClickListener6 implements View.OnClickListener {

    /**
     * Activity or adapter that hosts the click. Its runtime type must match kind, and the casts
     * sit outside the try blocks, so a mismatch throws ClassCastException out of onClick.
     */
    public final Object owner;
    /**
     * The tapped ImageButton for kind 0, or the row's ViewHolder for kind 1 and any other kind.
     */
    public final Object payload;
    /**
     * 0 selects the collection save; 1 and every other value select the transfer toggle.
     */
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
                    // Blank text and values at or below zero both fail, each with its own toast.
                    // For example "0" or "-5" fail, and "12.50" passes.
                    if (host.amountEdit.getText().toString().trim().length() == 0) {
                        DeviceUtils.showToast(host, "El valor no puede ser vacio");
                        isValid = false;
                    } else {

                       // The text is parsed only after the blank check, so this parse never gets
                       // an empty string.
                       double amt = DeviceUtils.parseDoubleSafe(
                                host.amountEdit.getText().toString().trim());

                        if (amt <= 0) {
                            DeviceUtils.showToast(host, "Valor debe ser mayor a 0");
                            isValid = false;
                        }
                    }

                    // Re-enabling before the return lets the user correct the amount and tap
                    // again.
                    if (!isValid) {
                        button.setEnabled(true);
                        return;
                    }

                   CollectionRecord record = new CollectionRecord();

                    record.generalCode   = host.genentCode;
                    record.subCode       = host.gensubCode;
                    record.schemeCode    = host.schvisCode;
                    record.contractCode  = host.schconCode;

                    record.payCode   = host.cxcpayCode;
                    // These values are set before insertJob runs, so that call sees the four
                    // codes, payCode, receiptSeq -1 and type "A", but none of the fields assigned
                    // after it.
                    record.receiptSeq = -1;
                    record.typeCode   = "A";

                    // The value returned by insertJob becomes the line number. The lines below
                    // fill in the rest of the record before saveJob.
                    record.lineNumber =
                            TrackingHelper.insertJob(host, record);
                    record.date       = DeviceUtils.getIsoDateTimeUtc();
                    // The stored amount comes from a second read of the field with
                    // parseSoapDouble, while the check above used parseDoubleSafe on the trimmed
                    // text.
                    record.amount     =
                            DeviceUtils.parseSoapDouble(
                                    host.amountEdit.getText());

                    record.payType    = host.cxcpayType;
                    // Fixed values for a direct cash collection: state "T", cash flag "Y", deposit
                    // flag "N", and blank or zero bank, document, retention and payer data.
                    record.stateCode  = "T";
                    record.bankCode   = "";
                    record.docNumber  = "";
                    record.accountCode= "";
                    record.retentionPercent = 0.0;
                    record.retentionCode    = "";
                    record.docRetention     = "";
                    record.baseAmount       = 0.0;
                    record.payerId          = "";
                    record.payerName        = "";
                    record.shareCount       = 0;
                    record.authNumber       = "";
                    record.serie            = "";
                    record.cashFlag         = "Y";
                    record.depositFlag      = "N";
                    record.filter           =
                            host.cxcdebFilter;

                    DeviceUtils.getIsoDateTimeUtc();
                    record.expDoc = DeviceUtils.getIsoDateTimeUtc();

                    // The save runs only after every field is set. If it throws, the catch
                    // re-enables the button and the activity stays open.
                    TrackingHelper.saveJob(host, record);

                    // A null result intent means the caller gets RESULT_OK with no extras.
                    host.setResult(Activity.RESULT_OK, null);
                    host.finish();

                } catch (Exception e) {
                    button.setEnabled(true);
                    DeviceUtils.showToast(host, "Error : " + e);
                }
                break;
            }

            case 1:
            // Toggle order: check the row, flip the flag, write it to the database, then put the
            // item back into the adapter's list and redraw.
            default: {

               // ================= SALES ITEM TRANSFER TOGGLE =================
               SalesItemAdapter host =
                    (SalesItemAdapter) owner;

               SalesItemAdapter.ViewHolder itemHolder =
                        (SalesItemAdapter.ViewHolder) payload;

                try {

                    // Rows with no item or with an empty dispatch code are left as they are.
                    if (itemHolder.item == null)
                        return;

                    if (itemHolder.item.dispatchCode.length() == 0)
                        return;

                    int pos = itemHolder.position;

                    // Stale positions are dropped. For a list of 5 items, positions 0 to 4 pass
                    // and 5 returns.
                    if (pos < 0 || pos >= host.items.size())
                        return;

                    // Kept so the in-memory flag can be put back if the database update fails.
                    String previous = itemHolder.item.vehicleCode;

                    // Only "Y" becomes "N", and any other value becomes "Y". The toast shows only
                    // when the flag is switched on.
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

                    // The keys and the flag are read after the flip, so transferFlag holds the new
                    // value that gets written.
                    String entityCode =
                            itemHolder.item.orderCode;

                    String subCode =
                            itemHolder.item.subCode;

                    String contactCode =
                            itemHolder.item.scheduleCode;

                    String itemCode =
                            itemHolder.item.dispatchCode;

                    String transferFlag =
                            itemHolder.item.vehicleCode;

                    if (itemCode != null && itemCode.length() != 0) {

                       SQLiteOpenHelper dbHelper =
                                new AuroraDbHelper(host.context);

                       SQLiteDatabase db =
                                dbHelper.getReadableDatabase();

                        // The helper and database are closed on both paths. A failed update is
                        // printed, the in-memory row is restored and the redraw is skipped.
                        try {
                            ItemSalesDb.updateTransfer(
                                    entityCode,
                                    subCode,
                                    contactCode,
                                    itemCode,
                                    transferFlag,
                                    db
                            );
                            db.close();
                            dbHelper.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            db.close();
                            dbHelper.close();
                            itemHolder.item.vehicleCode = previous;
                            return;
                        }
                    }

                    // The item is written back at its position and count is refreshed before
                    // notifyDataSetChanged, so the redraw shows the new flag.
                    host.items.set(
                            itemHolder.position,
                            itemHolder.item
                    );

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
