/*
 * Detail row tied to a parent code, with a status, description, label, reference and an integer
 * sort order.
 */
package app.sales;

public final class RecordDetail {
    public String parentCode;
    public String status;
    public String description;
    public String label;
    public String reference;
    public int sortOrder;
}
