/*
 * Holds one collection line as public fields that CollectionDao reads and writes directly; the
 * first seven fields form the row key used by saveRecord and deleteRecord.
 */
package app.sales;

public class CollectionRecord {
    public String generalCode;
    public String subCode;
    public String schemeCode;
    public int receiptSeq;
    public String typeCode;
    public String payCode;
    public int lineNumber;
    public String date;
    public double amount;
    public String docNumber;
    public String refId;
    public int payType;
    public String bankCode;
    public String accountCode;
    public double retentionPercent;
    public String retentionCode;
    public String docRetention;
    public double baseAmount;
    public String payerId;
    public String payerName;
    public int shareCount;
    public String authNumber;
    public String serie;
    public String expDoc;
    /**
     * Filled by findRecords from the payment-mode name column; saveRecord does not write it.
     */
    public String depositStatus;

    public String stateCode;
    public String depositFlag;
    public String cashFlag;

    public String contractCode;
    public String filter;
}
