/*
 * Redraws the agent's own position marker on every location fix and, driven by the launching
 * intent's extras, adds one client marker and asks DirectionsFetcher for a route from the current
 * position to that client. The activity's selectedMarker, lastMarker and pendingListener fields
 * carry state between calls, so the client marker and the route are each created at most once
 * while those fields stay set.
 */
package app.listeners;

import android.location.Location;
import android.os.Bundle;

import app.core.DeviceUtils;
import app.core.DirectionsFetcher;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTMapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Location change handling of SCHM_CONTACT_LISTMapActivity.
 * Places the position marker and optionally a client marker and a route.
 */
public final class MyLocationListener implements GoogleMap.OnMyLocationChangeListener {

    public final SCHM_CONTACT_LISTMapActivity activity;

    public MyLocationListener(SCHM_CONTACT_LISTMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Get GPS Coordinates
        LatLng currentLatLng = new LatLng(location.getLatitude(),
                location.getLongitude());
        try {
            boolean draw;

            // The previous position marker is removed first so only one marker tracks the agent.
            if (activity.selectedMarker != null) {
                activity.selectedMarker.remove();
            }

            MarkerOptions currentOptions = new MarkerOptions();
            currentOptions.position(currentLatLng);
            currentOptions.title(SCHM_CONTACT_LISTMapActivity.agentSession.name);
            currentOptions.draggable(false);
            currentOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarkerblue));
            // Anchor 0.5, 1.0 puts the bottom center of the icon on the coordinate.
            currentOptions.anchor(0.5F, 1.0F);
            activity.selectedMarker = activity.map.addMarker(currentOptions);

            Bundle bundle = activity.getIntent().getExtras();
            String addmarker = DeviceUtils.toStringSafe(bundle.getString("addmarker"));
            LatLng clientLatLng = null;

            // The client marker is added only when the addmarker extra is exactly Y and none
            // exists yet; later fixes skip this block, so clientLatLng stays null for them.
            if (addmarker.compareTo("Y") == 0 && activity.lastMarker == null) {
                double longitude = bundle.getDouble("lon");
                double latitude = bundle.getDouble("lat");
                clientLatLng = new LatLng(latitude, longitude);
                String clientName = bundle.getString("name");
                String address = bundle.getString("tag");

                // Removing the marker
                if (activity.lastMarker != null)
                    activity.lastMarker.remove();

                // Adding client marker
                MarkerOptions clientOptions = new MarkerOptions();
                clientOptions.position(clientLatLng);
                clientOptions.title(clientName);
                clientOptions.snippet(address);
                clientOptions.draggable(false);
                clientOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarkerblue));
                clientOptions.anchor(0.5F, 1.0F);
                activity.lastMarker = activity.map.addMarker(clientOptions);
            }
            String draw1 = DeviceUtils.toStringSafe(bundle.getString("addRoute"));
            draw = (draw1.compareTo("Y") == 0);

            // Because clientLatLng is set only on the fix that added the client marker, the route
            // can be requested only on that fix, and only if no fetcher was stored earlier.
            if (draw && clientLatLng != null && activity.pendingListener == null) {
                activity.pendingListener = new DirectionsFetcher();
                activity.getApplicationContext();
                activity.pendingListener.drawRoute(activity.map, currentLatLng, clientLatLng);
            }
        } catch (Exception ex) {
            // Any failure, such as an intent with no extras bundle, is printed and shown as an
            // alert, and the same alert can return on each later fix.
            ex.printStackTrace();
            DeviceUtils.showAlert(activity, "Error en onMyLocationChange: " + ex.getMessage(), "Error");
        }
    }
}
