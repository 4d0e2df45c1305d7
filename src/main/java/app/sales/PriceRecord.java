package app.sales;

/**
 * One item in transit (INVR_ITMTRANSIT row): the order as label, the arrival date as code and the
 * quantity as amount.
 */
public class PriceRecord {
    public String code;
    public String label;
    public double amount;
}
