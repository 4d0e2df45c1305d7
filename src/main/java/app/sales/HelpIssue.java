package app.sales;

/**
 * One HLDP_ISSUE ticket: ticket is HLPISS_TICKET, type HLPIST_TYPE and typeName HLPIST_NAME;
 * the rest are the HLPISS_ columns of the same name.
 */
public final class HelpIssue {
    public long ticket;
    public String subject;
    public String tag;
    public String observ;
    public String since;
    public String until;
    public String type;
    public String typeName;
}
