/*
 * Plain holder for one truck entry, with every field kept as a string.
 */
package app.sales;

public class TruckSummary {
    public String date;
    public String name;
    public String code;
    public String category;
    public String plate;
    public String value;
    public String remark;
}
