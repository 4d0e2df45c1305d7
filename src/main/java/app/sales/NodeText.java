/*
 * Holds a single text value.
 */
package app.sales;

public final class NodeText {
    public String text ;
}
