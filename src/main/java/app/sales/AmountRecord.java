/*
 * Holds a labelled amount with a level and a code. The amount is a boxed Double, so it can be
 * null.
 */
package app.sales;

public class AmountRecord {
    public String label;
    public Double amount;
    public int level;
    public String code;

    public final void setAmount(Double value) {
        this.amount = value;
    }

    public final Double getAmount() {
        return this.amount;
    }
}
