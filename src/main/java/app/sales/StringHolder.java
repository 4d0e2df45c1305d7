/*
 * Holds one mutable string that callers can read and replace.
 */
package app.sales;

public class StringHolder {
    public String value;
}
