package app.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Street addresses from the Geocoder, and periodic GPS fixes handed to the static listener.
 */
public final class GeoAddressResolver implements LocationListener {

    public static LocationUpdateListener listener;

    public final Context context;
    public final long intervalMillis;
    private LocationManager locationManager;

    public GeoAddressResolver(Context context, long intervalMillis) {
        this.context = context;
        this.intervalMillis = intervalMillis;
    }

    // Starts GPS updates every intervalMillis; without the location permission nothing starts.
    public void start(Context appContext) {
        try {
            locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMillis, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationUpdate(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    // The first address line of the point, or "" when the Geocoder has none or fails.
    public static String resolveAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                String line = address.getAddressLine(0);
                return line != null ? line : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
