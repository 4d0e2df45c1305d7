/*
 * String fields of a work order row: priority, order, request, activity, warehouse, zone, location
 * and two auxiliary codes.
 */
package app.sales;

public class WorkOrder {
    public String priorityCode;
    public String orderCode;
    public String requestCode;
    public String activityCode;
    public String warehouseCode;
    public String zone;
    public String location;
    public String auxCodeOne ;
    public String auxCodeTwo ;


}
