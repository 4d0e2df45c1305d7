/*
 * Holds one area's code and name as loosely typed values.
 */
package app.sales;

public class AreaRecord {
    public Object code;
    public Object name;
}
