// Stand-in for com.google.android.gms.location.FusedLocationProviderClient of Google Play services
// (play-services-location). On a phone Play services fuses GPS, network and sensors; this stand-in
// hands every request on to Android's LocationManager (GPS and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context context;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The newest last-known fix of the enabled providers (null when none has one). */
    static Location lastKnown(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) best = fix;
        }
        return best;
    }

    public Task<Location> getLastLocation() {
        try {
            return Task.forResult(lastKnown(context));
        } catch (SecurityException e) {
            return Task.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return Task.forException(new IllegalStateException("no location service"));
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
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
        };
        long interval = request.getInterval();
        try {
            boolean any = false;
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
                // Low-power requests do not wake the GPS, as on the phone.
                if (LocationManager.GPS_PROVIDER.equals(provider)
                        && request.getPriority() >= LocationRequest.PRIORITY_LOW_POWER) continue;
                manager.requestLocationUpdates(provider, interval, request.getSmallestDisplacement(), listener,
                        looper != null ? looper : Looper.getMainLooper());
                any = true;
            }
            if (!any) return Task.forException(new IllegalStateException("no location provider is enabled"));
        } catch (SecurityException e) {
            return Task.forException(e);
        }
        listeners.put(callback, listener);
        return Task.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (listener != null && manager != null) manager.removeUpdates(listener);
        return Task.forResult(null);
    }
}
