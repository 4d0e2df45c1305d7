package app.sales;

/**
 * A price of an item in one price list: the list code, the list name (unit) and the price.
 */
public class PriceQuote {
    public String code;
    public String unit;
    public double amount;
}
