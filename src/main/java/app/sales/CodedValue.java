/*
 * Holder of a quantity and a note that starts empty, not null.
 */
package app.sales;

public final class CodedValue {
    public String note = "";
    public int quantity;
}
