/*
 * Runs on the UI thread after a QuantityUpdateTask fires, and carries out one quantity change for
 * one row. It first rounds the quantity to a multiple of the item's packing factor. A zero
 * quantity calls TrackingHelper.validateAll for the item. Otherwise it creates the sale record if
 * missing, applies the manual discount, recomputes the record through applyItemPromotions and
 * copies tax, discount and total onto the row. The plus button is hidden during the work; the
 * quantity field is re-enabled only on the nonzero path. The discount is read from the row's
 * discountEdit, so callers set that text before scheduling.
 */
package app.ui;

import app.dao.VisitorDao;
import app.helpers.TrackingHelper;
import app.sales.ItemQuery;
import app.sales.ItemSalesDb;
import app.sales.TruckOrderDetail;

/**
 * {@link Runnable} ejecutado en el hilo UI que ajusta la cantidad al factor del
 * ítem, persiste el detalle y actualiza la fila.
 */
public final class QuantityUpdateRunnable implements Runnable {
    public final QuantityUpdateTask task;

    public QuantityUpdateRunnable(QuantityUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final ItemSearchAdapter adapter = task.adapter;
        final ItemSearchAdapter.ViewHolder holder = task.holder;
        final double quantity = task.quantity;
        final boolean increment = task.increment;
        double newQuantity = quantity;
        holder.btnPlus.setVisibility(android.view.View.INVISIBLE);

        TrackingHelper.setEditionStateOnSalesItems(adapter.context, true);

        // Rounding applies only when the factor is above 1 and the quantity is not zero.
        if ((holder.item.factor > 1.0) && (newQuantity != 0.0)) {
            // factor de agregacion
            double factor = holder.item.factor;
            // se evalua la cantidad finalmente pedida para que sea multiplo del factor dado
            int remainder = (int) (quantity % factor);
            if (remainder > 0) {
                if (increment) {
                    double step = (int) (factor - remainder);
                    newQuantity += step;
                } else {
                    newQuantity -= remainder;
                }

            }
        }
        holder.qtyText.setText(app.core.DeviceUtils.toIntegerString(newQuantity));
        holder.item.weightKg = newQuantity;
        String orderItem = holder.item.dispatchCode;
        // percent discount assigned to this item, if any...
        double itemDiscount = 0.0;
        // Stays true unless parsing the discount text throws. A false value blocks the
        // lower-discount branch below.
        boolean discountParsed = true;
        try {
            if ((holder.discountEdit.getVisibility() == android.view.View.VISIBLE)
                    && (holder.discountEdit.getText().length() > 0)) {
                itemDiscount = app.core.DeviceUtils.parseSoapDouble(holder.discountEdit.getText());
            }
        } catch (Exception ex) {
            discountParsed = false;
            ex.printStackTrace();
        }
        // At zero no record is created or priced; only validateAll runs for the item.
        if (newQuantity == 0.0) {
            TrackingHelper.validateAll(adapter.entityCode, adapter.branchCode, adapter.subCode, orderItem, adapter.db);
            holder.btnPlus.setVisibility(android.view.View.VISIBLE);
        } else {
            // si el item no existe, se crea con la cantidad dada
            if (!ItemSalesDb.existsItem(adapter.entityCode, adapter.branchCode, adapter.subCode, orderItem, adapter.db)) {
                String taxCode = holder.item.driverName;
                double costo = app.core.DeviceUtils.parseSoapDouble(holder.item.volumeM3);
                double taxPercent = VisitorDao.getTaxRate(taxCode, adapter.db);
                // For example, price 100, tax rate 12 and discount 10 give tax 12, discount 10 and
                // total 100 - 10 + 12 = 102.
                double tax = (taxPercent * costo) / 100.0;
                double discount = costo * itemDiscount / 100.0;
                double tot = costo * 1.0 - discount + tax;
                double itemCost = ItemQuery.getItemCost(adapter.entityCode, orderItem, adapter.db);
                TruckOrderDetail newItem = ItemSalesDb.createItem(
                        adapter.entityCode, adapter.branchCode, adapter.subCode, orderItem, holder.item.priorityCode,
                        newQuantity, costo,
                        itemCost,
                        taxPercent, tax, discount, tot, itemDiscount, taxCode);
                ItemSalesDb.insertItem(newItem, adapter.db);
            }
            TruckOrderDetail item = ItemSalesDb.findItem(adapter.entityCode, adapter.branchCode, adapter.subCode, orderItem, adapter.db);
            // grabando el descuento manual ingresado...
            if (holder.discountEdit.getVisibility() == android.view.View.VISIBLE) {
                // A parsed, non-negative discount lower than the stored one is always taken. A
                // higher one is taken only under a rule and when it is within the maximum or the
                // minimum. For example, with stored 5 and maximum 15, a typed 10 is kept, while a
                // typed 20 leaves 5 unless the minimum is at least 20.
                if (discountParsed && (itemDiscount >= 0.0) && (itemDiscount < item.storage)) {
                    item.storage = itemDiscount;
                } else if (itemDiscount > item.storage) {
                    // controla que el maximo sea correcto...
                    if (adapter.discountRule != null
                            && ((itemDiscount <= adapter.discountRule.maximum)
                            || (itemDiscount <= adapter.discountRule.minimum))) {
                        item.storage = itemDiscount;
                    }
                }
                // The field is rewritten with the value actually kept, so a rejected entry visibly
                // reverts.
                holder.discountEdit.setText(app.core.DeviceUtils.toIntegerString(item.storage));
            }
            // The result replaces item and may be null, which the next block handles when the
            // quantity is positive.
            item = ItemSalesDb.applyItemPromotions(
                    adapter.entityCode, adapter.branchCode, adapter.subCode, orderItem, newQuantity,
                    adapter.contact.category2Code, adapter.contact.locationCode, adapter.payCode,
                    item.storage, item.volumeM3, TrackingHelper.loadCurrentEntry(adapter.context).schvisCode, adapter.db, item, null, adapter.contact.category1Code,
                    adapter.contact.category4Code, adapter.contact.category5Code, adapter.contact.category6Code, adapter.contact.category7Code, null, -1L, -1L, null, adapter.hideMargin);

            // si la cantidad es positiva...
            if (newQuantity > 0.0) {
                // On success, the row's text and the cached item both get the new tax, discount
                // and total, so a later rebind shows the same figures.
                if (item != null) {
                    holder.taxText.setText(String.format(java.util.Locale.US, "%.2f", item.tax));
                    holder.discountText.setText(String.format(java.util.Locale.US, "%.2f", item.freight));
                    holder.totalText.setText(String.format(java.util.Locale.US, "%.2f", item.insurance));
                    holder.item.tax = item.tax;
                    holder.item.freight = item.freight;
                    holder.item.insurance = item.insurance;
                } else {
                    // On failure, ItemSalesDb.lastError is shown and the quantity text is reset to
                    // 0. validateAll then uses the holder's codes, which getItem filled with the
                    // entity, branch and sub codes.
                    app.core.DeviceUtils.showToast(adapter.context, "Error en el item:" + ItemSalesDb.lastError);
                    holder.qtyText.setText("0");
                    TrackingHelper.validateAll(holder.item.orderCode,
                            holder.item.subCode, holder.item.scheduleCode, holder.item.dispatchCode,
                            adapter.db);
                }
            }

            // The edition state is set again after the database work.
            TrackingHelper.setEditionStateOnSalesItems(adapter.context, true);

            holder.btnPlus.setVisibility(android.view.View.VISIBLE);
            // The field is enabled but left unfocusable.
            holder.qtyText.setFocusable(false);
            holder.qtyText.setEnabled(true);
        }
    }
}
