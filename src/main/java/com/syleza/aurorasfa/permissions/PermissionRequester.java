package com.syleza.aurorasfa.permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

// Permission requests over androidx ActivityCompat.
public final class PermissionRequester {

    // The caller shows its explanation dialog when this is true and requests straight away
    // otherwise: it is ActivityCompat.shouldShowRequestPermissionRationale.
    public static boolean isGranted(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
