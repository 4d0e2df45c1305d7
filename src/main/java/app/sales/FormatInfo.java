package app.sales;

/**
 * One line of a contact's general report (SCHM_RPTGEN joined with SCHR_RPTGEN_CON), as
 * SqlQueryHelper.loadSchemaReportLines reads it.
 */
public class FormatInfo {
    public String entityCode;
    public String subentCode;
    /** SCHRGL_TAG: the line's caption. */
    public String value;
    /** SCHRGL_TYPVAL: the kind of value. */
    public String name;
    /** SCHRGL_STSEP: 1 marks a separator line. */
    public int index;
    /** SCHRGC_VALUE: the contact's value for the line. */
    public String contractCode;
}
