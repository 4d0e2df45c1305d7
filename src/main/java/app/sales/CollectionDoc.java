package app.sales;

/**
 * Row of CXCP_DOCCOLLE: one debt installment chosen for a collection. generalCode, subCode,
 * schemeCode (visitor), receiptSeq and typeCode are the receipt key; contractCode is the contact.
 * Pending rows have receiptSeq -1 and docState 'T'.
 */
public class CollectionDoc {
    public String generalCode;
    public String subCode;
    public String schemeCode;
    public int receiptSeq;
    public String typeCode;
    public String debtSequence;
    public int shareId;
    public int docLine;
    public String contractCode;
    public String debtTypeCode;
    public double docAmount;
    public String docDate;
    public String docState;
    public String subentSerie;
    public String posCode;
    public int debtTypeKind;
    public double docValue;
    public String debtFilter;
    public String subentDebtId;
    /** CXCDEB_RF_IDDOC of the debt, read for display only. */
    public String rfIdDoc;
}
