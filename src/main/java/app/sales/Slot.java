package app.sales;

/**
 * One SCHR_TASK_VIS row: position is SCHTSV_CODE, text SCHTSV_NAME and tag SCHTSV_TASK (an
 * activity name or a URL).
 */
public final class Slot {
    public int position;
    public String text;
    public String tag;
}
