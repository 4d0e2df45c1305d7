/*
 * Mutable holder of public code, amount, date and state fields only.
 */
package app.sales;

public final class ClientRecord {
    public String code;
    public String genentCode;
    public String gensubCode;
    public String schvisCode;
    public int amount;
    public String date;
    public String state;
}
