package app.sales;

/**
 * One application of an item (INVR_ITM_APP row): type, origin, years, OEM and technical data.
 */
public class ApplicationBase {
    public String type;
    public String origin;
    /** INVAPP_SINCE and INVAPP_UNTIL, years. */
    public int since;
    public int until;
    public String oem;
    public String measure;
    public String pressure;
    public String temperature;
    /** INVAPP_MT_EQUIV. */
    public String mtEquiv;
}
