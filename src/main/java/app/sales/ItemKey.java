/*
 * Plain mutable holder of six public fields, two of them int.
 */
package app.sales;

public class ItemKey {
    public String deviceCode;
    public String inventoryDate;
    public int count;
    public int time;
    public String sku;
    public String serial;
}
