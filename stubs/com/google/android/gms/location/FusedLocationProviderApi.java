// Stand-in for com.google.android.gms.location.FusedLocationProviderApi of Google Play services
// (play-services-location), the older GoogleApiClient form: the last fix comes from Android's
// LocationManager.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /** The newest last-known fix of the enabled providers, or null (also without permission). */
    public Location getLastLocation(GoogleApiClient client) {
        try {
            return FusedLocationProviderClient.lastKnown(client.getContext());
        } catch (SecurityException e) {
            return null;
        }
    }
}
