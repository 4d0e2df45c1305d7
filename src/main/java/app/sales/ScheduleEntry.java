/*
 * Holder for group, line, manager and contact names filled by schedule queries.
 */
package app.sales;

public final class ScheduleEntry {

    public String groupName;
    public String lineName;
    public String managerName;
    public String contactName;
}
