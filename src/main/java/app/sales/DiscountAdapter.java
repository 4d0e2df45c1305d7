package app.sales;

/**
 * One GISP_GPSTRACK row: a position stored on the device (SqlQueryHelper.insertGpsTrack).
 */
public final class DiscountAdapter {
    public String deviceCode;
    public String date;
    // GISTRK_NUM is the autoincrement key, so it stays null on insert.
    public Integer number;
    public int satellites;
    public double longitude;
    public double latitude;
    public double altLongitude;
    public double altLatitude;
    public double speed;
    public double bearing;
    public double height;
    public String visitCode;
    public int battery;
    public int mcc;
    public int mnc;
    public int lac;
    public int cellId;
    public String version;
    public int event;
    public int source;
    public String address;
    public int status;
}
