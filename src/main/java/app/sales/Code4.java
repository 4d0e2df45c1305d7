package app.sales;

/**
 * One HLDM_ISSTASK row: a help-desk task of an issue type.
 */
public final class Code4 {
    public String issueType;
    public String code;
    public String name;
    public String observation;
}
