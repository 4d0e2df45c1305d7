/*
 * Behavior-free record of a sale's key codes, sequence number, item, warehouse, type and state.
 */
package app.sales;

public class SalesRecord2 {

    // Atributos
    public String genentCode;
    public String gensubCode;
    public String schvisCode;
    public int sequenceNo;

    public String schconCode;
    public String itemCode;
    public String warehouseCode;
    public String saleType;
    public String saleState;

}
