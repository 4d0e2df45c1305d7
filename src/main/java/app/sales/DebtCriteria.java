package app.sales;

/**
 * Receivable query criteria and one CXCP_DEBT row joined with its CXCR_SHARE installment.
 * entCode, subCode, conCode and filter select the contact's debts; the other fields are read back
 * from the query by DebtRepository.
 */
public class DebtCriteria {
    public String entCode;
    public String subCode;
    public String conCode;
    public String filter;

    public String sequence = "";
    public String typeCode = "";
    public int typeKind;
    public String serie = "";
    public String posCode = "";
    public double amount;
    public double value;
    public String date = "";
    public String dueDate = "";
    public String note = "";
    public String docId = "";
    public String legalId = "";
    public int shareId;
    public int dayDue;
    public int shareDayDue;
    public double shareBalance;
    public String shareExpire = "";
    public double shareValue;
}
