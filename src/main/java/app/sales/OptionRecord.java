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
    /** SCHOPT_OPTION: simple name of the activity class the option opens. */
    public String activityName;
    /** SCHOPT_PARAM: the parameter handed to that activity. */
    public String param;
}
