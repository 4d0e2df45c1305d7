/*
 * Holds one category's code and name plus the minimum and maximum that ScheduleCategoryDao reads
 * from SCHM_CAT3.
 */
package app.sales;

public class ScheduleCategory {

    public String code;
    public String name;
    public double minimum;
    public double maximum;

    public final double getMaximum() {
        return this.maximum;
    }

    public final double getMinimum() {
        return this.minimum;
    }
}
