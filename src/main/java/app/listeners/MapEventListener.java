package app.listeners;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.google.android.gms.maps.model.LatLng;

import compat.PermissionUtils;
import com.google.android.gms.maps.GoogleMap;

/**
 * Listener compartido por las actividades de mapas: pide la ultima ubicacion en
 * {@link HLDM_ISSTASKMapsActivity} si hay permiso de ubicacion y registra el clic
 * sobre el mapa en {@link SpeedMapsActivity}
 */
public final class MapEventListener implements GoogleMap.OnMapLoadedCallback,
        GoogleMap.OnMapClickListener {
    /**
     * The host must be HLDM_ISSTASKMapsActivity for permission checks and SpeedMapsActivity for
     * map clicks, since each callback casts it to that type.
     */
    public final FragmentActivity host;

    public MapEventListener(FragmentActivity host) {
        this.host = host;
    }

    @Override
    public void onMapLoaded() {
        HLDM_ISSTASKMapsActivity activity = (HLDM_ISSTASKMapsActivity) this.host;

        // Either fine or coarse location is enough. With neither granted, nothing is requested and
        // no prompt is shown.
        if (PermissionUtils.checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || PermissionUtils.checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            activity.requestLastLocation();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        SpeedMapsActivity activity = (SpeedMapsActivity) this.host;

        activity.logMessage("Click on " + latLng.latitude + "-" + latLng.longitude);
    }
}
