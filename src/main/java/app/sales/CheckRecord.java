/*
 * Plain data holder whose fields TruckCheckStore maps to DISP_TRUCK_CHK columns and key.
 */
package app.sales;

public class CheckRecord {

    public String genentCode;
    public String gensubCode;
    public String visitCode;
    public String distributorCode;
    public String date;
    public int value;
    public String state;
    public String remarks;

}
