/*
 * Plain holder of two related strings, with no behavior.
 */
package app.sales;

public class PairRecord {
    public String first;
    public String second;
}
