package app.sales;

/**
 * One HLDP_ISSDETSTEP row: an evidence photo of a help-desk task. ticket is HLPISS_TICKET,
 * issueType HLPIST_TYPE, taskCode HLPITK_CODE, since HLPSTK_SINCE, dateTime HLPSTS_DATE,
 * observation HLPSTS_OBS, base64 the JPEG in HLPSTS_BASE64, type HLPSTS_TYPE, status
 * HLPSTS_STATE, longitude and latitude HLPSTS_LON and HLPSTS_LAT, and entityCode, subEntityCode,
 * visitCode the visitor keys.
 */
public final class ImageRecord {
    public long ticket;
    public String issueType;
    public String taskCode;
    public String since;
    public String entityCode;
    public String subEntityCode;
    public String visitCode;
    public String dateTime;
    public String observation;
    public String base64;
    public String type;
    public String status;
    public double longitude;
    public double latitude;
}
