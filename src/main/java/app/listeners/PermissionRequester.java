/*
 * Serves two different map screens from one object: as a permission rationale callback it expects
 * an HLDM_ISSTASKMapsActivity, and as a map-loaded callback it expects a SpeedMapsActivity. Each
 * method casts activity to its own type, so the object must be given the screen that matches the
 * callback it is registered for.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import com.google.android.gms.maps.GoogleMap;
import permissions.PermissionRationaleCallback;

public final class PermissionRequester implements PermissionRationaleCallback, GoogleMap.OnMapLoadedCallback {
    public final FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void showPermissionRationale(final PermissionRationaleCallback.DialogHost host) {
        HLDM_ISSTASKMapsActivity mapsActivity = (HLDM_ISSTASKMapsActivity) this.activity;
        int classInit = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
        // OK passes the host to PermissionDialogClickListener; NOT NOW passes it to
        // ActivityDenyClickListener with kind 3, whose default branch reports the permission as
        // denied.
        new AlertDialog.Builder(mapsActivity).setTitle("Permission needed")
                .setMessage("This app realy need to use this permission, you wont to authorize it?")
                .setPositiveButton("OK", new PermissionDialogClickListener(host, 3)).setNegativeButton("NOT NOW", new ActivityDenyClickListener(host, 3)).show();
    }

    @Override
    public final void onMapLoaded() {
        SpeedMapsActivity mapsActivity = (SpeedMapsActivity) this.activity;
        int classInit = SpeedMapsActivity.ZERO_VALUE;
        // Either fine or coarse location is enough to turn on my-location.
        if (ContextCompat.checkSelfPermission(mapsActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mapsActivity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            // When neither permission is granted, the method returns without touching the map.
            mapsActivity.enableMyLocation();
        }
    }
}
