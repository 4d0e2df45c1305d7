/*
 * Pairs an integer index with a text.
 */
package app.sales;

public final class IndexText {
    public int index;
    public String text ;
}
