package app.sales;

/**
 * One SCHM_TASK row of a schedule: kind is SCHTSK_CODE, name SCHTSK_NAME, code the observation
 * (SCHTSK_OBS), detail the task to run (SCHTSK_TASK, an activity name or a URL) and extra the
 * command passed to it (SCHTSK_CMD).
 */
public final class Detail {
    public int kind;
    public String name;
    public String code;
    public String detail;
    public String extra;
}
