package app.sales;

/**
 * One addressee (FACM_ADDRESSEE) of the contact: its code, name and the detail shown after the
 * name.
 */
public class ItemOption {
    public String code = "";
    public String name = "";
    public String detail = "";
}
