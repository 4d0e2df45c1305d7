// Stand-in for com.google.android.gms.common.GoogleApiAvailability of Google Play services
// (play-services-base): whether Play services can be used. Here the stand-in services are built
// into the app, so they are there whenever the maps and location stand-ins are.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** SUCCESS when the device can report locations at all, SERVICE_MISSING otherwise. */
    public int isGooglePlayServicesAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean hasLocation = context.getSystemService(Context.LOCATION_SERVICE) != null
                || (pm != null && pm.hasSystemFeature(PackageManager.FEATURE_LOCATION));
        return hasLocation ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
