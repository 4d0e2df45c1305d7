/*
 * A plain holder of seven text fields describing one series entry, with no behaviour of its own.
 */
package app.sales;

public class SeriesEntry {
    public String entityCode;
    public String subCode;
    public String scheduleCode;
    public String itemCode;
    public String typeCode;
    public String seriesCode;
    public String sequence;
}
