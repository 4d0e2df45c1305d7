package app.sales;

public class ItemKey {
    public String entityCode;
    public String subentCode;
    public int docLine;
    public int shareId;
    public String debtSequence;
    public String typeCode;
}
