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
        String itemCode = this.holder.item.code;
        SQLiteOpenHelper helper = new AuroraDbHelper(owner.context);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (this.amount == 0.0) {
            // a zero quantity removes the item from every detail table
            WarehouseSaleDao.deleteLine(owner.branchCode, owner.subCode, owner.documentCode, itemCode, db);
            ItemSalesDb.deleteItem(owner.branchCode, owner.subCode, owner.documentCode, itemCode, db);
            PromoItemDao.deleteItem(owner.branchCode, owner.subCode, owner.documentCode, itemCode, db);
            AccountValidator.deleteItem(owner.branchCode, owner.subCode, owner.documentCode, itemCode, db);
        } else {
            this.holder.detail = WarehouseSaleDao.getLine(owner.branchCode, owner.subCode, owner.documentCode, itemCode, db);
            // Only a missing line is built and inserted here. An existing line goes straight to
            // the update below with its stored total and unit price.
            if (!WarehouseSaleDao.existsLine(owner.branchCode, owner.subCode, owner.documentCode, itemCode, db)) {
                // no line yet: build one from the item's price and tax
                InventoryItem item = ItemQuery.findItem(db, owner.branchCode, itemCode);
                String taxCode = item.taxCode;
                String unitCode = item.unitCode;
                double price = DeviceUtils.parseDoubleSafe(item.price);
                double taxPercent = VisitorDao.getTaxPercent(taxCode, db);
                // Tax applies to one unit. For example, price 100 at 12 percent gives taxAmount
                // 12, and with zero discount total is 112.
                double taxAmount = taxPercent * price / 100.0;
                // The discount is always 0 here.
                double discount = 0.0 * price / 100.0;
                double total = price * 1.0 - discount + taxAmount;
                double cost = ItemQuery.getCost(owner.branchCode, itemCode, db);
                this.holder.detail = WarehouseSaleDao.buildLine(owner.branchCode, owner.subCode, owner.documentCode, itemCode,
                        unitCode, this.amount, price, cost, taxPercent, taxAmount, discount, total, 0.0, taxCode);
                WarehouseSaleDao.insertLine(this.holder.detail, db);
            }
            // Re-read after a possible insert, so line is the stored row whether it is new or
            // existing.
            TruckOrderDetail line = WarehouseSaleDao.getLine(owner.branchCode, owner.subCode, owner.documentCode, itemCode, db);
            this.holder.detail = line;
            ContactInfo contact = owner.contact;
            String userCode = TrackingHelper.getSession(owner.context).userCode;
            // The new quantity is stored with the line's own total and unit price, the session
            // user, and the customer data from owner.contact.
            this.holder.detail = WarehouseSaleDao.updateLine(owner.branchCode, owner.subCode, owner.documentCode, itemCode,
                    this.amount, contact.customerCode, contact.customerBranch, owner.routeCode, line.total, line.unitPrice,
                    userCode, db, this.holder.detail, null, contact.priceList, contact.paymentTerm, contact.salesChannel,
                    contact.zoneCode, contact.sellerCode, null, -1L, -1L, null, true);
            db.close();
            helper.close();
            // -1 is Activity.RESULT_OK, so the calling screen learns the document changed.
            TrackingHelper.setEditionStateOnSalesItems(owner.context, true);
            ((Activity) owner.context).setResult(-1);
        }
    }
}
