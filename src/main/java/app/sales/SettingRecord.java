/*
 * Plain holder of one keyed setting with its value, label, description and enabled flag.
 */
package app.sales;

public final class SettingRecord {

    public String value;
    public String label;
    public String description;
    public String key;
    public boolean enabled;
}
