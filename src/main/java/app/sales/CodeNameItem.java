package app.sales;

/**
 * A code and its display name, e.g. a warehouse (INVWAH_CODE, INVWAH_NAME).
 */
public class CodeNameItem {
    public String code;
    public String name;

}
