/*
 * Holds one promotion price row; price and percentDiscount default to 0, stPrice to null, and each
 * getter returns its field unchanged.
 */
package app.sales;

public class PromoPriceRow {

    public String stPrice;
    public double price = 0;
    public double percentDiscount = 0;

    public final double getPercentDiscount() {
        return percentDiscount;
    }

    public final double getPrice() {
        return price;
    }

    public final String getStPrice() {
        return stPrice;
    }
}
