/*
 * Handles a click in one of four ways, chosen by kind. Kind 0 builds a collection record from the
 * check-collection screen, inserts and saves it through TrackingHelper, and closes the screen with
 * RESULT_OK. Kind 1 saves one row's warehouse quantity for an item and then reapplies the item's
 * promotions using the total across all warehouses. Kind 2 opens HLDM_ISSSTEPActivity with an
 * image record's fields as extras, and any other kind lowers a related item's quantity by one.
 * target and payload are cast to different types in each branch, so kind must match the objects
 * given to the constructor or onClick throws ClassCastException.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageButton;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.HLDM_ISSSTEPActivity;
import com.syleza.aurorasfa.activities.cxcp_dcollect_checkActivity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.sales.AccountValidator;
import app.sales.CodeDescription;
import app.sales.CollectionRecord;
import app.sales.ContactInfo;
import app.sales.ContactDao;
import app.sales.ImageRecord;
import app.sales.ItemSalesDb;
import app.sales.TruckOrderDetail;
import app.sales.WarehouseSale;
import app.sales.WarehouseSaleDao;
import app.ui.Base64ImageAdapter;
import app.ui.DsalesWarehouseAdapter;
import app.ui.InvSubItemAdapter;
import app.helpers.TrackingHelper;

/**
 * Click listener shared by several screens; {@code kind} selects the action.
 */
public final class ActionClickListener5
        implements View.OnClickListener {
    /**
     * Cases 0, 1 and 2 have their own branches; every other value takes the default branch.
     */
    public final int kind;

    /**
     * Cast on each click to the activity or adapter type that matches kind.
     */
    public final Object target;

    /**
     * The view or data object for the branch: the save button, a warehouse row holder, an image
     * record or a related-item row holder.
     */
    public final Object payload;

    public ActionClickListener5(final Object target, final Object payload, final int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final cxcp_dcollect_checkActivity activity = (cxcp_dcollect_checkActivity) target;
                View saveButton = (ImageButton) payload;
                int requestCode = cxcp_dcollect_checkActivity.INITIAL_VALUE;
                try {
                    // The save button is disabled before validation so a second tap cannot insert
                    // a second record. It is re-enabled when validation or the save fails; on success
                    // the activity finishes.
                    saveButton.setEnabled(false);
                    // When validation fails, nothing is written and the button is enabled again so
                    // the user can correct the fields.
                    if (activity.validateFields()) {

                        CollectionRecord record = new CollectionRecord();
                        record.generalCode = activity.genentCode;
                        record.subCode = activity.gensubCode;

                        record.schemeCode = activity.schvisCode;
                        record.contractCode = activity.schconCode;
                        record.payCode = activity.cxcpayCode;
                        record.receiptSeq = -1;
                        record.typeCode = "A";

                        // A ten-character value such as year-month-day, the format
                        // DatePickerListener writes into dateText, gets midnight appended as
                        // "T00:00:00". Values of any other length are stored as they are.
                        String date = DeviceUtils.toStringSafe(activity.dateText.getText().toString());
                        date = date.trim();
                        if (date.length() == 10) {
                            date = date + "T00:00:00";
                        }

                        record.date = date;
                        record.amount = DeviceUtils.parseDoubleSafe(activity.amountEdit.getText().toString());
                        record.payType = activity.cxcpayType;
                        record.stateCode = "T";
                        // The selected spinner item is cast to CodeDescription. If there is no
                        // selection, the resulting exception goes to the catch below, which
                        // re-enables the button and shows the error.
                        record.bankCode = ((CodeDescription) activity.bankSpinner.getSelectedItem()).code;
                        record.docNumber = activity.documentNumberEdit.getText().toString();
                        record.accountCode = activity.bankAccountEdit.getText().toString().trim();
                        record.retentionPercent = 0;
                        record.retentionCode = "";
                        record.docRetention = "";
                        record.baseAmount = 0;
                        record.payerId = activity.payerIdEdit.getText().toString();
                        record.payerName = activity.payerNameEdit.getText().toString().trim();
                        record.shareCount = 0;
                        record.authNumber = "";
                        record.serie = "";
                        record.cashFlag = "N";
                        record.depositFlag = "N";
                        // expDoc is stamped with the device's current date-time, not with the date
                        // the user chose.
                        record.expDoc = DeviceUtils.getDateTime();
                        record.filter = activity.cxcdebFilter;
                        // The insert comes first so the line number it returns is set on the record
                        // before the record is saved.
                        record.lineNumber = TrackingHelper.insertJob(activity, record);
                        TrackingHelper.saveJob(activity, record);

                        // RESULT_OK tells the calling screen the save succeeded.
                        activity.setResult(Activity.RESULT_OK, null);
                        activity.finish();
                    } else {
                        saveButton.setEnabled(true);
                    }
                } catch (Exception e) {
                    saveButton.setEnabled(true);
                    DeviceUtils.showToast(activity, "Error : " + e);
                }
                break;
            }
            case 1: {
                // For this kind the payload is the row's view holder and the target is the adapter
                // that holds the entity, item, visit and contact codes.
                DsalesWarehouseAdapter.WarehouseHolder holder = (DsalesWarehouseAdapter.WarehouseHolder) payload;
                DsalesWarehouseAdapter adapter = (DsalesWarehouseAdapter) target;
                int defaultValue = DsalesWarehouseAdapter.DEFAULT_VALUE;

                // The row's button stays disabled while the save runs. Each path that returns from
                // the try or its catch re-enables it below.
                holder.saveButton.setEnabled(false);

                // A WarehouseSaleDao is created in order to fill the shared WarehouseSale fields.
                // Its row position comes from the adapter's selectedIndex.
                WarehouseSale sale = new WarehouseSaleDao();
                sale.genentCode = adapter.entityCode;
                sale.gensubCode = adapter.subCode;
                sale.itemCode = adapter.itemCode;
                sale.schvisCode = adapter.visitCode;
                sale.schconCode = adapter.contactCode;

                sale.warehouseCode = holder.row.warehouseCode;
                sale.sequenceNo = adapter.selectedIndex;
                sale.saleType = "A";
                sale.saleState = "A";

                // The quantity comes from the row's own field; it is this row's share, not the
                // item total.
                sale.qty = DeviceUtils.parseDoubleSafe(holder.qtyEdit.getText().toString());
                AuroraDbHelper auroraDbHelper = null;
                SQLiteDatabase db = null;
                try {
                    auroraDbHelper = new AuroraDbHelper(adapter.context);
                    db = auroraDbHelper.getReadableDatabase();

                    // The item must already exist. When findItem returns null nothing is saved and
                    // only a message is shown.
                    TruckOrderDetail item = ItemSalesDb.findItem(adapter.entityCode, adapter.subCode, adapter.contactCode, adapter.itemCode, db);

                    if (item != null) {
                        // When saveWarehouseSale returns false, the promotion step is skipped and
                        // a message says the warehouse split was not saved.
                        if (WarehouseSaleDao.saveWarehouseSale(sale, db)) {

                            // After this row is saved, the quantities are summed across
                            // warehouses, and that total, not the row's own quantity, is what
                            // promotions are applied to.
                            double groupedValue = WarehouseSaleDao.sumWarehouseQty(sale, db);
                            // A total of zero or less skips the promotions, shows the
                            // warehouse-control message and resets the icon to the plain check.
                            if (groupedValue > 0) {
                                // When countAccounts returns zero, the item's storage value is
                                // passed to applyItemPromotions; otherwise 0 is passed in its
                                // place.
                                int openPromotionRows = AccountValidator.countAccounts(adapter.entityCode, adapter.subCode, adapter.contactCode, adapter.itemCode, db);
                                // The contact provides the price list, location and category codes
                                // used in the promotion call.
                                ContactInfo contact = ContactDao.loadContact(db, adapter.entityCode, adapter.subCode, adapter.contactCode);

                                Object result = ItemSalesDb.applyItemPromotions(sale.genentCode, sale.gensubCode, sale.schconCode, sale.itemCode, groupedValue,
                                        contact.priceListCode, contact.locationCode,
                                        adapter.paymentCode, openPromotionRows == 0 ? item.storage : 0,
                                        item.volumeM3, sale.schvisCode, db, null,
                                        null, contact.category1Code,
                                        contact.category4Code, contact.category5Code, contact.category6Code, contact.category7Code,
                                        null,
                                        -1, -1,
                                        null,
                                        true);
                                // A null result means the update failed, and ItemSalesDb.lastError
                                // is shown with the message.
                                if (result != null) {
                                    // The green check marks a row with a positive quantity. A row
                                    // saved as zero gets the plain check.
                                    if (sale.qty > 0) {
                                        holder.saveButton.setImageResource(R.drawable.btn_check_green);
                                    } else {
                                        holder.saveButton.setImageResource(R.drawable.btn_check);
                                    }
                                    DeviceUtils.showToast(adapter.context, adapter.context.getString(R.string.saveSuccessText));
                                } else {
                                    DeviceUtils.showToast(adapter.context, "Ha habido algun problema al actualizar el item:" + ItemSalesDb.lastError);
                                }
                            } else {
                                DeviceUtils.showToast(adapter.context, "la sumatoria por bodega da 0, se desactiva control de bodegas");
                                holder.saveButton.setImageResource(R.drawable.btn_check);
                            }
                        } else {
                            DeviceUtils.showToast(adapter.context, "No se ha podido guardar correctamente la segmentacion de bodega");
                        }
                    } else {
                        DeviceUtils.showToast(adapter.context, "No se ha podido obtener el dato para actualizar");
                    }
                    // The database and helper are closed here only on the normal path; the catch
                    // below closes them when an exception occurs.
                    db.close();
                    auroraDbHelper.close();
                    // The sales items are marked as edited only when the try block completes
                    // without an exception.
                    TrackingHelper.setEditionStateOnSalesItems(adapter.context, true);
                } catch (Exception se) {
                    // db is still null if opening failed, so both checks guard against closing
                    // what was never opened.
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                    if (auroraDbHelper != null) {
                        auroraDbHelper.close();
                    }
                    se.printStackTrace();
                    DeviceUtils.showToast(adapter.context, se.getMessage());
                }

                holder.saveButton.setEnabled(true);
                break;
            }
            case 2: {
                ImageRecord item = (ImageRecord) payload;
                Base64ImageAdapter adapter = (Base64ImageAdapter) target;
                int defaultPosition = Base64ImageAdapter.DEFAULT_POSITION;
                // The intent is started from the adapter's context and copies each of the record's
                // image, location and task fields under a fixed extra key.
                Intent outIntent = new Intent(adapter.context, HLDM_ISSSTEPActivity.class);
                outIntent.putExtra("base64", item.base64);
                outIntent.putExtra("longitude", item.longitude);
                outIntent.putExtra("latitude", item.latitude);
                outIntent.putExtra("observ", item.observation);
                outIntent.putExtra("HLPISS_TICKET", item.ticket);
                outIntent.putExtra("HLPIST_TYPE", item.issueType);
                outIntent.putExtra("HLPITK_CODE", item.taskCode);
                outIntent.putExtra("HLPSTK_SINCE", item.since);
                outIntent.putExtra("GENENT_CODE", item.entityCode);
                outIntent.putExtra("GENSUB_CODE", item.subEntityCode);
                outIntent.putExtra("SCHVIS_CODE", item.visitCode);
                adapter.context.startActivity(outIntent);
                break;
            }
            default: {
                InvSubItemAdapter.InvSubItemHolder holder = (InvSubItemAdapter.InvSubItemHolder) payload;
                InvSubItemAdapter adapter = (InvSubItemAdapter) target;
                int defaultValue = InvSubItemAdapter.DEFAULT_VALUE;
                // The current quantity is read back from the row's text, trimmed, rather than kept
                // in a field.
                double quantity = DeviceUtils.parseDoubleSafe(holder.qtyView.getText().toString().trim());
                // At zero or below nothing changes. For example, a shown quantity of 3 is passed
                // to updateQuantity as 2.
                if (quantity > 0) {
                    adapter.updateQuantity(holder, quantity - 1);
                }
                break;
            }
        }
    }
}
