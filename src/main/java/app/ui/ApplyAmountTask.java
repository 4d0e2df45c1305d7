package app.ui;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.DeviceUtils;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.sales.AccountValidator;
import app.sales.ContactInfo;
import app.sales.InventoryItem;
import app.sales.ItemQuery;
import app.sales.ItemSalesDb;
import app.sales.PromoItemDao;
import app.sales.TruckOrderDetail;
import app.sales.WarehouseSaleDao;

/**
 * Posted to the UI thread by AmountTimerTask. It writes the new quantity both to the row's text
 * and to the stored document detail.
 */
public final class ApplyAmountTask implements Runnable {
    public final InvSubItemAdapter.InvSubItemHolder holder;
    public final double amount;
    public final AmountTimerTask timerTask;

    public ApplyAmountTask(AmountTimerTask timerTask, InvSubItemAdapter.InvSubItemHolder holder, double amount) {
        this.timerTask = timerTask;
        this.holder = holder;
        this.amount = amount;
    }

    @Override
    public void run() {
        InvSubItemAdapter owner = this.timerTask.owner;
        this.holder.qtyView.setText(DeviceUtils.formatTwoDecimals(Double.valueOf(this.amount)));
        String itemCode = this.holder.row.code;
        SQLiteOpenHelper helper = new AuroraDbHelper(owner.context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // The adapter's code, warehouse and filter are the entity, sub-entity and contact of the
        // order.
        if (this.amount == 0.0) {
            // a zero quantity removes the item from every detail table
            WarehouseSaleDao.deleteSalesByItem(owner.code, owner.warehouse, owner.filter, itemCode, db);
            ItemSalesDb.deleteItem(owner.code, owner.warehouse, owner.filter, itemCode, db);
            PromoItemDao.deleteUnlinkedByItem(owner.code, owner.warehouse, owner.filter, itemCode, db);
            AccountValidator.deleteItem(owner.code, owner.warehouse, owner.filter, itemCode, db);
            db.close();
            helper.close();
        } else {
            this.holder.stock = ItemSalesDb.findItem(owner.code, owner.warehouse, owner.filter, itemCode, db);
            // Only a missing line is built and inserted here. An existing line goes straight to
            // the update below with its stored discount and unit price.
            if (!ItemSalesDb.existsItem(owner.code, owner.warehouse, owner.filter, itemCode, db)) {
                // no line yet: build one from the item's price and tax
                InventoryItem item = ItemQuery.findItem(db, owner.code, itemCode);
                String taxCode = item.groupCode;
                String itemName = item.name;
                double price = item.price;
                double taxPercent = VisitorDao.getTaxRate(taxCode, db);
                // Tax applies to one unit. For example, price 100 at 12 percent gives taxAmount
                // 12, and with zero discount total is 112.
                double taxAmount = taxPercent * price / 100.0;
                // The discount is always 0 here.
                double discount = 0.0 * price / 100.0;
                double total = price * 1.0 - discount + taxAmount;
                double cost = ItemQuery.getItemCost(owner.code, itemCode, db);
                this.holder.stock = ItemSalesDb.createItem(owner.code, owner.warehouse, owner.filter, itemCode,
                        itemName, this.amount, price, cost, taxPercent, taxAmount, discount, total, 0.0, taxCode);
                ItemSalesDb.insertItem(this.holder.stock, db);
            }
            // Re-read after a possible insert, so line is the stored row whether it is new or
            // existing.
            TruckOrderDetail line = ItemSalesDb.findItem(owner.code, owner.warehouse, owner.filter, itemCode, db);
            this.holder.stock = line;
            ContactInfo contact = owner.header;
            String visitorCode = TrackingHelper.loadCurrentEntry(owner.context).schvisCode;
            // The new quantity is stored with the line's own discount and unit price, the visitor,
            // and the customer data from owner.header.
            this.holder.stock = ItemSalesDb.applyItemPromotions(owner.code, owner.warehouse, owner.filter, itemCode,
                    this.amount, contact.priceListCode, contact.locationCode, owner.period, line.storage, line.volumeM3,
                    visitorCode, db, this.holder.stock, null, contact.category1Code, contact.category4Code, contact.category5Code,
                    contact.category6Code, contact.category7Code, null, -1L, -1L, null, true);
            db.close();
            helper.close();
        }
        // RESULT_OK lets the calling screen learn the document changed.
        TrackingHelper.setEditionStateOnSalesItems(owner.context, true);
        ((Activity) owner.context).setResult(Activity.RESULT_OK);
    }
}
