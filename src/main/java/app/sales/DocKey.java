/*
 * Plain mutable holder of seven public key fields, with no behavior.
 */
package app.sales;

public class DocKey {
    public String entityCode;
    public String subentCode;
    public String visitCode;
    public int contractCode;
    public String schemaCode;
    public String hcoType;
    public String debtSequence;
}
