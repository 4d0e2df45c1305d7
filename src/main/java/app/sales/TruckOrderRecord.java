/*
 * Plain holder for one truck order record, with public fields and getter-only access. Nothing here
 * sets or checks a value, so callers assign the fields directly. Numbers start at 0, strings at
 * null and active at false until assigned.
 */
package app.sales;

public class TruckOrderRecord {

    public double depth;
    public int orderId;
    /**
     * plate and scheduleCode have no getter and are read only through the field.
     */
    public String plate;
    public String label;
    public String remark;
    public String scheduleCode;
    public double loadKg;
    public double length;
    public double width;
    public double height;
    public double maxWeight;
    /**
     * No code here keeps minWeight at or below maxWeight, or ties either one to loadKg.
     */
    public double minWeight;
    public int quantity;
    public int statusCode;
    public String reference;
    public String description;
    public double unitPrice;
    /**
     * totalPrice is stored as given, not derived from unitPrice and quantity.
     */
    public double totalPrice;
    public boolean active;
    public int routeOrder;

    /**
     * Getters return the field as it stands, so a direct assignment shows up on the next call.
     */
    public final boolean isActive() {
        return this.active;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final double getDepth() {
        return this.depth;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final int getOrderId() {
        return this.orderId;
    }

    public final String getReference() {
        return this.reference;
    }

    public final double getLoadKg() {
        return this.loadKg;
    }

    public final double getWidth() {
        return this.width;
    }

    public final double getLength() {
        return this.length;
    }

    public final double getHeight() {
        return this.height;
    }

    public final double getMaxWeight() {
        return this.maxWeight;
    }

    public final double getMinWeight() {
        return this.minWeight;
    }

    public final String getDescription() {
        return this.description;
    }

    public final double getTotalPrice() {
        return this.totalPrice;
    }

    public final double getUnitPrice() {
        return this.unitPrice;
    }

    public final int getRouteOrder() {
        return this.routeOrder;
    }
}
