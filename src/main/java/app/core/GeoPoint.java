package app.core;

/**
 * A stored position in degrees; 0, 0 when the row has none.
 */
public class GeoPoint {
    public double latitude;
    public double longitude;
}
