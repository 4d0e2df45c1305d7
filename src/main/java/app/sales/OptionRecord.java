package app.sales;

/**
 * One SCHM_OPTION row as the options list shows it.
 */
public class OptionRecord {
    /** SCHMAN_CODE. */
    public String managerCode;
    /** SCHOPT_CODE. */
    public int optionCode;
    /** SCHOPT_NAME. */
    public String optionName;
    /** SCHOPT_OBS. */
    public String observations;
}
