/*
 * Mutable record of one item's sale quantity in one warehouse, plus that warehouse's name and
 * stock quantity.
 */
package app.sales;

public class WarehouseSale {

    public String genentCode;
    public String gensubCode;
    public String schvisCode;
    public String schconCode;
    public int sequenceNo;
    public double qty;
    public String saleType;
    public String itemCode;
    public String warehouseCode;
    public String warehouseName;
    public String saleState;
    public double stockQty;

}
