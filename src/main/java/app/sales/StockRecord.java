/*
 * Mutable item stock row whose public fields can be set directly or through the final accessors.
 * activate and makeVisible set their state to "A", markEnabled sets "Y", and resetSyncStatus sets
 * syncStatus to -1. No getter is provided for price, minimum, rank, position, order, text or the
 * enabled and active flags, so those are read only through the fields.
 */
package app.sales;

public class StockRecord {

    public String itemCode;
    public String familyCode;
    public String sectionCode;
    public String areaCode;
    public String subareaCode;
    public String itemName;
    public int quantity;
    public int minimum;
    public double price;
    public String enabledFlag;
    public String visibleState;
    public String activeState;
    public int syncStatus;
    public int position;
    public int rank;
    /**
     * Has neither a getter nor a setter; only direct field access reaches it.
     */
    public String text;
    public int order;

    public final int getQuantity() {
        return quantity;
    }
    public final String getVisibleState() {
        return visibleState;
    }
    public final int getSyncStatus() {
        return syncStatus;
    }
    public final String getItemCode() {
        return itemCode;
    }
    public final String getItemName() {
        return itemName;
    }
    public final String getFamilyCode() {
        return familyCode;
    }
    public final String getSectionCode() {
        return sectionCode;
    }
    public final String getAreaCode() {
        return areaCode;
    }
    public final String getSubareaCode() {
        return subareaCode;
    }

    public final void setPrice(double price) {
        this.price = price;
    }
    public final void setMinimum(int minimum) {
        this.minimum = minimum;
    }
    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }
    /**
     * Only ever sets "A"; any other value has to be written to the field directly.
     */
    public final void activate() {
        this.activeState = "A";
    }
    public final void makeVisible() {
        this.visibleState = "A";
    }
    public final void resetSyncStatus() {
        this.syncStatus = -1;
    }
    public final void setItemCode(String code) { this.itemCode = code; }
    public final void setItemName(String name) {
        this.itemName = name;
    }
    public final void setRank(int rank) {
        this.rank = rank;
    }
    /**
     * Stores the argument in position; the parameter is named index.
     */
    public final void setPosition(int index) {
        this.position = index;
    }
    public final void markEnabled() {
        this.enabledFlag = "Y";
    }
    public final void setOrder(int order) {
        this.order = order;
    }
    public final void setFamilyCode(String code) {
        this.familyCode = code;
    }
    public final void setSectionCode(String code) {
        this.sectionCode = code;
    }
    public final void setAreaCode(String code) {
        this.areaCode = code;
    }
    public final void setSubareaCode(String code) {
        this.subareaCode = code;
    }
}
