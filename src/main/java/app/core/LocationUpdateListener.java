package app.core;

import android.location.Location;

// Receives the fixes GeoAddressResolver gets from the location service.
public interface LocationUpdateListener {

    void onLocationUpdate(Location location);
}
