package app.core;

/**
 * One column of a row for DeviceUtils.saveRecords: the column name, its value, its type (0 text,
 * 1 int, 2 double, 3 hex blob) and key, which marks a key column, left out of updates.
 */
public final class TrackEntry {
    public String column;
    public String value;
    public int type;
    public boolean key;
}
