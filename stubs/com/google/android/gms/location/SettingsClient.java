// Stand-in for com.google.android.gms.location.SettingsClient of Google Play services
// (play-services-location): checks Android's location providers for a request. When none that the
// request needs is on, the task fails with a ResolvableApiException that opens the location settings.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {

    private final Context context;

    public SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean needsGps = false;
        for (LocationRequest r : request.getLocationRequests()) {
            if (r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) needsGps = true;
        }
        boolean satisfied = needsGps ? gps : (gps || network);
        if (request.getLocationRequests().isEmpty() || satisfied) {
            return Task.forResult(new LocationSettingsResponse(gps, network));
        }
        return Task.forException(new ResolvableApiException(
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), "location settings are not satisfied"));
    }
}
