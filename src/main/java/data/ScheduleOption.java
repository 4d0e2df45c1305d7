package data;

/**
 * What a menu option (SCHM_OPTION) opens: the activity class name (SCHOPT_OPTION) and its
 * parameter (SCHOPT_PARAM).
 */
public class ScheduleOption {
    public String activityName;
    public String param;
}
