/*
 * Holds a quantity, its bounds, unit, reference and a status starting -1.
 */
package app.sales;

public final class StockLevel {
    public int quantity;
    public int minQuantity;
    public int maxQuantity;
    public String unit = "";
    public String reference = "";
    public int status = -1;
}
