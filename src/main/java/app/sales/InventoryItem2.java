package app.sales;

/**
 * One SCHM_VISITOR row: the agent of this device. GetVisitor fills it, VisitorDao reads and
 * upserts it by genentCode, gensubCode and schvisCode.
 */
public class InventoryItem2 {
    public String genentCode;
    public String gensubCode;
    public String schvisCode;
    public String name;
    public String email;
    public String mobilePhone;
    public String password;
    public String nit;
    public String address;
    public double longitude;
    public double latitude;
    public String state;
    public String deviceCode;
    public String warehouseCode;
    public String category3Code;
    public String category4Code;
    public int auth;
    public byte[] image;
    public String idRef;
}
