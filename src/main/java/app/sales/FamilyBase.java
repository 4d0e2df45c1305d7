package app.sales;

/**
 * One item family (INVM_FAMILY) for the pickers.
 */
public class FamilyBase {
    public String code = "";
    public String name = "";
}
