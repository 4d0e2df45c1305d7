/*
 * Plain mutable holder for one truck order line: identifying codes, measurements, money amounts,
 * client, vehicle, driver and route names, a signature and stock figures. Nothing here computes or
 * validates. Every accessor reads or writes exactly one field, and the fields are public, so
 * callers may bypass the accessors entirely. The double fields start at 0.0 except factor and
 * exchangeRate, which start at 1.0.
 */
package app.sales;

public final class TruckOrderDetail {
    /**
     * String fields have no initializer and start null, so a getter such as getScheduleCode
     * returns null until a value is set.
     */
    public String scheduleCode;
    public String orderCode;
    public String subCode;
    /**
     * sequence and truckCategory are ints with no initializer, so they start at 0.
     */
    public int sequence;
    public String dispatchCode;
    public String hwoCode;
    /**
     * Because the doubles read as 0.0 before any setter runs, an amount never set cannot be told
     * apart from a real zero.
     */
    public double volumeM3 = 0.0;
    public double weightKg = 0.0;
    public double lengthM = 0.0;
    public double widthM = 0.0;
    public double costAmount = 0.0;
    public double price = 0.0;
    public double discount = 0.0;
    public double tax = 0.0;
    public double subtotal = 0.0;
    public double netAmount = 0.0;
    public double freight = 0.0;
    public String priorityCode;
    public double insurance = 0.0;
    public double handling = 0.0;
    public double storage = 0.0;
    public double surcharge = 0.0;
    public double fuelCost = 0.0;
    public int truckCategory;
    public String clientCode;
    public String clientName;
    public String vehiclePlate;
    public String routeName;
    public String driverName;
    /**
     * Starts at 1.0, unlike the 0.0 of the other doubles, so multiplying by it leaves a value
     * unchanged until it is set; 250.0 times 1.0 stays 250.0.
     */
    public double factor = 1.0;
    public String vehicleCode;
    /**
     * Also starts at 1.0; setExchangeRate stores any value, including 0.0 or a negative one.
     */
    public double exchangeRate = 1.0;
    public String driverCode;
    /**
     * grossAmount and taxBase have no initializer and no accessors, so they change only by direct
     * field assignment and otherwise stay 0.0.
     */
    public double grossAmount;
    public double taxBase;
    /**
     * setSignature stores the caller's array itself, not a copy, so later changes to that array
     * show through this field.
     */
    public byte[] signature;
    public String remark;
    /** Item search: stock of the item and stock in the visitor's warehouse. */
    public double stock;
    /**
     * Like stock, it has no accessor and stays 0.0 until assigned directly.
     */
    public double warehouseStock;

    /**
     * Setters assign without checks, so NaN, negative amounts and null codes are all stored as
     * given. Coverage is uneven: clientCode and clientName have only setters, orderCode has both,
     * and hwoCode has neither.
     */
    public final void setHandling(double value) { this.handling = value; }
    public final void setStorage(double value) { this.storage = value; }
    public final double getCostAmount() { return this.costAmount; }
    public final void setCostAmount(double value) { this.costAmount = value; }
    public final void setWidthM(double value) { this.widthM = value; }
    public final void setDiscount(double value) { this.discount = value; }
    public final double getDiscount() { return this.discount; }
    public final void setInsurance(double value) { this.insurance = value; }
    public final void setVolumeM3(double value) { this.volumeM3 = value; }
    public final double getFreight() { return this.freight; }
    public final void setFreight(double value) { this.freight = value; }
    public final String getOrderCode() { return this.orderCode; }
    public final String getSubCode() { return this.subCode; }
    public final void setWeightKg(double value) { this.weightKg = value; }
    public final void setPrice(double value) { this.price = value; }
    public final double getPrice() { return this.price; }
    public final void setNetAmount(double value) { this.netAmount = value; }
    public final void setSubtotal(double value) { this.subtotal = value; }
    public final double getTax() { return this.tax; }
    public final void setTax(double value) { this.tax = value; }
    public final void setTruckCategory(int value) { this.truckCategory = value; }
    public final String getRouteName() { return this.routeName; }
    public final String getDriverName() { return this.driverName; }
    public final String getDispatchCode() { return this.dispatchCode; }
    public final double getVolumeM3() { return this.volumeM3; }
    public final double getWeightKg() { return this.weightKg; }
    public final String getScheduleCode() { return this.scheduleCode; }
    public final double getHandling() { return this.handling; }
    public final String getDriverCode() { return this.driverCode; }
    public final void setDriverCode(String value) { this.driverCode = value; }
    public final double getExchangeRate() { return this.exchangeRate; }
    public final void setExchangeRate(double value) { this.exchangeRate = value; }
    public final double getInsurance() { return this.insurance; }
    public final double getLengthM() { return this.lengthM; }
    public final void setLengthM(double value) { this.lengthM = value; }
    public final double getNetAmount() { return this.netAmount; }
    public final String getPriorityCode() { return this.priorityCode; }
    public final void setPriorityCode(String value) { this.priorityCode = value; }
    public final double getStorage() { return this.storage; }
    public final double getSubtotal() { return this.subtotal; }
    public final double getSurcharge() { return this.surcharge; }
    public final void setSurcharge(double value) { this.surcharge = value; }
    public final int getTruckCategory() { return this.truckCategory; }
    public final double getWidthM() { return this.widthM; }
    public final void setClientCode(String value) { this.clientCode = value; }
    public final void setClientName(String value) { this.clientName = value; }
    public final void setDispatchCode(String value) { this.dispatchCode = value; }
    public final void setDriverName(String value) { this.driverName = value; }
    public final void setFactor(double value) { this.factor = value; }
    public final void setFuelCost(double value) { this.fuelCost = value; }
    public final void setOrderCode(String value) { this.orderCode = value; }
    public final void setRemark(String value) { this.remark = value; }
    public final void setRouteName(String value) { this.routeName = value; }
    public final void setScheduleCode(String value) { this.scheduleCode = value; }
    public final void setSequence(int value) { this.sequence = value; }
    public final void setSignature(byte[] value) { this.signature = value; }
    public final void setSubCode(String value) { this.subCode = value; }
    public final void setVehicleCode(String value) { this.vehicleCode = value; }
    public final void setVehiclePlate(String value) { this.vehiclePlate = value; }
}
