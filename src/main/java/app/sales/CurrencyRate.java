package app.sales;

/**
 * value is set only by loadConvertibleCurrencies; loadCurrency leaves it at 0.
 */
public class CurrencyRate {

    public String code;
    public String name;
    public double value;
}
