package app.sales;

/**
 * Header of a collection receipt (CXCP_HCOLLECT). generalCode, subCode, contractCode (contact),
 * schemeCode (visitor), receiptSeq and typeCode form the key shared with its CXCP_DCOLLECT and
 * CXCP_DOCCOLLE rows.
 */
public class ChargeRecord {
    public String generalCode;
    public String subCode;
    public String contractCode;
    public String schemeCode;
    public int receiptSeq;
    public String typeCode;
    public double amount;
    public String receiptNumber;
    public String dateText;
    public String state;
    public String tahSince;
    public String tadSince;
    public String observations;
    public String addMail;
    public String version;
    public String debtFilter;
    public String sign;
}
