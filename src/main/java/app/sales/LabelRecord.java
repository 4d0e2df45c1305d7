/*
 * Plain holder of a code, a name and a detail text.
 */
package app.sales;

public class LabelRecord {
    public String code;
    public String name;
    public String detail;
}
