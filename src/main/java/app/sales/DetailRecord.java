/*
 * Adds a double amount and a description to CodeNameItem's fields.
 */
package app.sales;

public class DetailRecord
        extends CodeNameItem {

    public double amount;
    public String description;
}
