/*
 * Saves a quantity change for one sales line. It reaches the SubItemAdapter through the
 * DelayedUiTask that created it, for the company, branch and sucrs codes and the order header. run
 * shows the amount in the row and opens its own database. A zero amount deletes the item line
 * together with its account records, unlinked promotion items and warehouse sales. Any other
 * amount inserts a new line when none exists, re-reads it, applies item promotions, marks the
 * sales items as edited and sets the activity result to RESULT_OK.
 */
package app.ui;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.sales.AccountValidator;
import app.sales.InventoryItem;
import app.sales.ItemQuery;
import app.sales.ItemSalesDb;
import app.sales.PromoItemDao;
import app.sales.TruckOrderDetail;
import app.sales.WarehouseSaleDao;
import app.dao.VisitorDao;

public final class SaveRunnable implements Runnable {

	/**
	 * New quantity for the line. Exactly 0 removes it; any other value, including a fraction,
	 * takes the update path.
	 */
	public final double amount;
	public final SubItemAdapter.SubItemHolder holder;
	public final DelayedUiTask owner;


	//SELLdETAIL Modificar Cantidad.
	@Override
	public final void run() {

		SubItemAdapter adapter = owner.owner;
        // The row text changes before any database work, so it shows the new amount even if a
        // later step throws.
        holder.txtQtyOnItem.setText(DeviceUtils.toIntegerString(amount));

        // The record's name is used as the item code for every lookup and delete below.
        String itemCode = holder.record.name;

        SQLiteOpenHelper dbHandler = new AuroraDbHelper(adapter.ctx);
        SQLiteDatabase database = dbHandler.getReadableDatabase();
        try {

        if (amount == 0) {
            // All four deletes use the same company, branch, sucrs and item code key.
            ItemSalesDb.deleteItem(adapter.companyCode, adapter.branchCode, adapter.sucrsCode, itemCode,
                    database);
            AccountValidator.deleteAccountRecords(adapter.companyCode, adapter.branchCode, adapter.sucrsCode, itemCode, database);
            PromoItemDao.deleteUnlinkedByItem(adapter.companyCode, adapter.branchCode, adapter.sucrsCode, itemCode,  database);
            WarehouseSaleDao.deleteSalesByItem(adapter.companyCode, adapter.branchCode, adapter.sucrsCode, itemCode, database);


        } else {

            holder.detail = ItemSalesDb.findItem(adapter.companyCode, adapter.branchCode, adapter.sucrsCode, itemCode, database);

            if (!ItemSalesDb.existsItem(adapter.companyCode, adapter.branchCode, adapter.sucrsCode, itemCode, database)) {

                InventoryItem item = ItemQuery.findItem(database, adapter.companyCode, itemCode);

                String groupCode = item.groupCode;
                String itemName = item.name;
                double price = DeviceUtils.parseSoapDouble(item.price);
                double discount = 0;
                double taxRate = VisitorDao.getTaxRate(groupCode, database);
                // Discount is fixed at 0 and totals are for one unit while amount is passed as the
                // quantity. For example, price 50 and tax rate 12 give tax 6 and totalSale 56.
                double taxAmount = ((price * (1 - (discount / 100.0))) * taxRate) / 100.0;
                double totalSale = (price * 1) - (price * (discount / 100.0)) + taxAmount;
                double itemCost = ItemQuery.getItemCost(adapter.companyCode, itemCode, database);

                TruckOrderDetail newItem = ItemSalesDb.createItem(adapter.companyCode, adapter.branchCode, adapter.sucrsCode, itemCode, itemName, amount, price, itemCost, taxRate, taxAmount, discount, totalSale, 0, groupCode);
                holder.detail = newItem;

                ItemSalesDb.insertItem(newItem, database);
            }

            // The line is re-read after any insert, so applyItemPromotions gets the stored row's storage
            // and volume.
            holder.detail = ItemSalesDb.findItem(adapter.companyCode, adapter.branchCode, adapter.sucrsCode, itemCode, database);

            // Takes the quantity, the header's category and location codes, the adapter's source
            // code, the stored line's storage and volume, and the current tracking entry's
            // warehouse. Its result replaces holder.detail.
            holder.detail = ItemSalesDb.applyItemPromotions(
                    adapter.companyCode,
                    adapter.branchCode,
                    adapter.sucrsCode,
                    itemCode,
                    amount,
                    adapter.header.category2Code,
                    adapter.header.locationCode,
                    adapter.sourceCode,
                    holder.detail.storage,
                    holder.detail.volumeM3,
                    TrackingHelper.loadCurrentEntry(adapter.ctx).warehouseCode,
                    database,
                    holder.detail,
                    null,
                    adapter.header.category1Code,
                    adapter.header.category4Code,
                    adapter.header.category5Code,
                    adapter.header.category6Code,
                    adapter.header.category7Code,
                    null,
                    -1, -1, null, true);

            // adapter.ctx must be an Activity; this cast throws otherwise.
            TrackingHelper.setEditionStateOnSalesItems(adapter.ctx, true);
            ((Activity) adapter.ctx).setResult(Activity.RESULT_OK);
        }
        } finally {
            // Runs after either branch and after an exception, closing the database before its
            // helper.
            database.close();
            dbHandler.close();
        }

	}

	/**
	 * Keeps the DelayedUiTask so run can reach its owning SubItemAdapter.
	 */
	public SaveRunnable(DelayedUiTask delayedUiTask, SubItemAdapter.SubItemHolder holder, double amount) {

		this.owner = delayedUiTask;
		this.holder = holder;
		this.amount = amount;
	}
}
