package app.sales;

/**
 * One report line of the contact detail list: code, label and the separator flag (1 = code only).
 */
public class LabelCode {
    public String code;
    public String label;
    public int count;
}
