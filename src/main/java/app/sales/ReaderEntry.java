/*
 * Holds one reading's keys, type, date, integer value and observation as public fields.
 */
package app.sales;

public final class ReaderEntry {
    public String entityCode;
    public String subEntityCode;
    public String readType;
    public String readDate;
    public int value;
    public String observation;
}
