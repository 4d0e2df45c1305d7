/*
 * Handles the confirm tap on a discount row by reading the price typed into the row's
 * priceUpInput. Only when that text is non-empty, non-negative and at least the item's current
 * price does it look up the order line and save it with the new price through ItemSalesDb, taking
 * most of the sale context from the DiscountAdapter's fields. On success it marks sales items as
 * edited, refreshes the adapter and recreates the hosting promotion screen; every failure ends in
 * a toast.
 */
package app.ui;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.syleza.aurorasfa.activities.INVP_PROMOTIONActivity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.sales.InventoryItem;
import app.sales.ItemSalesDb;
import app.sales.TruckOrderDetail;

public final class OkClickListener implements View.OnClickListener {
    public final DiscountAdapter adapter;
    public final DiscountAdapter.DiscountHolder holder;
    public final InventoryItem item;

    public OkClickListener(DiscountAdapter adapter, DiscountAdapter.DiscountHolder holder, InventoryItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Any exception here is reported to the user with a toast.
        try {
            String priceText = holder.priceUpInput.getText().toString();
            int length = priceText.length();
            // For an item priced 10, an entry of 12.5 passes and is saved, while 9 or an empty
            // field falls to the error toast below.
            if (length > 0 && DeviceUtils.parseDoubleSafe(priceText) >= 0.0D && DeviceUtils.parseDoubleSafe(priceText) >= item.price ) {
                SQLiteOpenHelper auxHelper = new AuroraDbHelper(adapter.context);
                SQLiteDatabase db = auxHelper.getReadableDatabase();
                TruckOrderDetail saved;
                // An exception from the lookup or the save still closes the database here before
                // it reaches the outer catch, which shows its message.
                try {
                    TruckOrderDetail detail = ItemSalesDb.findItem(adapter.invoiceCode, adapter.itemCode, adapter.priceListCode, adapter.invoiceSeries, db);
                    saved = ItemSalesDb.applyItemPromotions(adapter.invoiceCode, adapter.itemCode, adapter.priceListCode, adapter.invoiceSeries, detail.weightKg, adapter.branchCode, adapter.unitCode, adapter.sellerCode, detail.storage, DeviceUtils.parseDoubleSafe(priceText), adapter.lineCode, db, detail, null, adapter.customerCode, adapter.documentNumber, adapter.documentType, adapter.currencyCode, adapter.taxCode, null, -1L, -1L, null, adapter.marginsEnabled);
                } finally {
                    // Closed on every path before the screen is touched.
                    db.close();
                    auxHelper.close();
                }
                // A null result is reported together with ItemSalesDb.lastError.
                if (saved == null){
                    DeviceUtils.showToast(adapter.context, "No se grabo bien " + ItemSalesDb.lastError);
                } else {
                    TrackingHelper.setEditionStateOnSalesItems(adapter.context, true);
                    adapter.notifyDataSetChanged();
                    // Reload the promotion screen so the saved price is shown
                    Activity activity = (INVP_PROMOTIONActivity) adapter.context;
                    try {
                        activity.recreate();
                    } catch (Exception ignored) {
                    }
                    DeviceUtils.showToast(adapter.context, "grabado ok");
                }
            } else {

                DeviceUtils.showToast(adapter.context, "Error:El Precio " + priceText + " debe ser mayor que " + item.price);
            }
        } catch (Exception e) {
            DeviceUtils.showToast(adapter.context, "Error: " + e.getMessage());
        }
    }
}
