package app.core;

/**
 * One column of a row for DeviceUtils.saveRecords: text is the column, label the value, count its
 * type (0 text, 1 int, 2 double, 3 hex blob) and sent marks a key column, left out of updates.
 */
public final class TrackEntry {
    public String text;
    public String label;
    public int count;
    public boolean sent;
}
