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
import app.tax.TaxRateDao;

/**
 * Applies a new quantity for a sub-item row. Zero deletes the sale line and its account, promo and
 * warehouse-sale records. Any other amount creates the line if missing, then saves the quantity.
 */
public final class SaveRunnable implements Runnable {

	public final double amount;
	public final SubItemAdapter.SubItemHolder holder;
	public final DelayedUiTask owner;


	//SELLdETAIL Modificar Cantidad.
	@Override
	public final void run() {

		SubItemAdapter adapter = owner.owner;
        holder.quantityEdit.setText(DeviceUtils.toIntegerString(amount));

        String itemCode = holder.codeLabel.code;

        SQLiteOpenHelper dbHandler = new AuroraDbHelper(adapter.context);
        SQLiteDatabase database = dbHandler.getReadableDatabase();

        // Only the non-zero path below marks sales items as edited and sets RESULT_OK.
        if (amount == 0) {
            ItemSalesDb.deleteItem(adapter.companyCode, adapter.branchCode, adapter.warehouseCode, itemCode,
                    database);
            AccountValidator.deleteAccountRecords(adapter.companyCode, adapter.branchCode, adapter.warehouseCode, itemCode, database);
            PromoItemDao.deleteUnlinkedByItem(adapter.companyCode, adapter.branchCode, adapter.warehouseCode, itemCode,  database);
            WarehouseSaleDao.deleteSalesByItem(adapter.companyCode, adapter.branchCode, adapter.warehouseCode, itemCode, database);


        } else {

            holder.orderDetail = ItemSalesDb.findItem(adapter.companyCode, adapter.branchCode, adapter.warehouseCode, itemCode, database);

            // A new line starts with the item's price, no discount, and tax on the full price.
            // totalSale covers a single unit. For example, price 50 with tax 12 gives taxAmount 6
            // and totalSale 56.
            if (!ItemSalesDb.existsItem(adapter.companyCode, adapter.branchCode, adapter.warehouseCode, itemCode, database)) {

                InventoryItem item = ItemQuery.findItem(database, adapter.companyCode, itemCode);

                String groupCode = item.groupCode;
                String itemName = item.name;
                double price = DeviceUtils.parseSoapDouble(item.price);
                double discount = 0;
                double taxRate = TaxRateDao.getTaxRate(groupCode, database);
                double taxAmount = ((price * (1 - (discount / 100.0))) * taxRate) / 100.0;
                double totalSale = (price * 1) - (price * (discount / 100.0)) + taxAmount;
                double itemCost = ItemQuery.getItemCost(adapter.companyCode, itemCode, database);

                TruckOrderDetail item1 = ItemSalesDb.createItem(adapter.companyCode, adapter.branchCode, adapter.warehouseCode, itemCode, itemName, amount, price, itemCost, taxRate, taxAmount, discount, totalSale, 0, groupCode);
                holder.orderDetail = item1;

                ItemSalesDb.insertItem(item1, database);
            }

            // The line is re-read after any insert, so saveItemOrder gets the stored row's storage
            // and volume.
            holder.orderDetail = ItemSalesDb.findItem(adapter.companyCode, adapter.branchCode, adapter.warehouseCode, itemCode, database);

            holder.orderDetail = ItemSalesDb.saveItemOrder(
                    adapter.companyCode,
                    adapter.branchCode,
                    adapter.warehouseCode,
                    itemCode,
                    amount,
                    adapter.header.contactCode,
                    adapter.header.contactName,
                    adapter.sourceCode,
                    holder.orderDetail.storage,
                    holder.orderDetail.volumeM3,
                    TrackingHelper.loadCurrentEntry(adapter.context).entryCode,
                    database,
                    holder.orderDetail,
                    null,
                    adapter.header.contactPhone,
                    adapter.header.contactAddress,
                    adapter.header.contactCity,
                    adapter.header.contactRegion,
                    adapter.header.contactZip,
                    null,
                    -1, -1, null, true);

            database.close();
            dbHandler.close();

            // adapter.context must be an Activity; this cast throws otherwise.
            TrackingHelper.setEditionStateOnSalesItems(adapter.context, true);
            ((Activity) adapter.context).setResult(Activity.RESULT_OK);
        }

	}

	public SaveRunnable(DelayedUiTask delayedUiTask, SubItemAdapter.SubItemHolder holder, double amount) {

		this.owner = delayedUiTask;
		this.holder = holder;
		this.amount = amount;
	}
}
