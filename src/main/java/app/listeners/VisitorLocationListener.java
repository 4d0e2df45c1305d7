/*
 * On each location fix the visitor map replaces the blue marker at the device's position, titled
 * with the selected agent's name. It then uses the intent's extras to add one marker at a given
 * point and draw a route there. The addmarker and addRoute extras must equal Y, read through
 * DeviceUtils.toStringSafe behind a null-bundle check, and the previousMarker and visitCallback
 * fields stop either step from repeating. Errors are printed and shown to the user as an alert.
 */
package app.listeners;

import android.location.Location;
import android.os.Bundle;

import app.core.DeviceUtils;
import app.core.DirectionsFetcher;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.SCHM_VISITOR_LISTMapActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class VisitorLocationListener implements GoogleMap.OnMyLocationChangeListener {

    public final SCHM_VISITOR_LISTMapActivity activity;

    public VisitorLocationListener(SCHM_VISITOR_LISTMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMyLocationChange(Location location) {
        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

        try {
            if (activity.currentMarker != null) {
                activity.currentMarker.remove();
            }

            MarkerOptions currentMarkerOptions = new MarkerOptions();
            currentMarkerOptions.position(currentLocation);
            // selectedAgent is a static field of the map activity, read here for the marker title.
            currentMarkerOptions.title(SCHM_VISITOR_LISTMapActivity.selectedAgent.name);
            currentMarkerOptions.draggable(false);
            currentMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarkerblue));
            // Anchor (0.5, 1.0) sets the pin's bottom centre on the position.
            currentMarkerOptions.anchor(0.5f, 1.0f);

            activity.currentMarker = activity.map.addMarker(currentMarkerOptions);

            Bundle bundle = activity.getIntent().getExtras();
            boolean drawMarker = bundle != null && DeviceUtils.toStringSafe(bundle.getString("addmarker")).compareTo("Y") == 0;
            LatLng previousLocation = null;

            // previousMarker is set right after the first add, so later fixes skip this block.
            if (drawMarker && activity.previousMarker == null) {
                double previousLon = bundle.getDouble("lon");
                double previousLat = bundle.getDouble("lat");
                // The point is built as latitude then longitude from the lat and lon extras.
                previousLocation = new LatLng(previousLat, previousLon);
                String markerName = bundle.getString("name");
                String markerTag = bundle.getString("tag");

                if (activity.previousMarker != null) {
                    activity.previousMarker.remove();
                }

                MarkerOptions previousMarkerOptions = new MarkerOptions();
                previousMarkerOptions.position(previousLocation);
                previousMarkerOptions.title(markerName);
                previousMarkerOptions.snippet(markerTag);
                previousMarkerOptions.draggable(false);
                previousMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarkerblue));
                previousMarkerOptions.anchor(0.5f, 1.0f);

                activity.previousMarker = activity.map.addMarker(previousMarkerOptions);
            }

            boolean drawRoute = bundle != null && DeviceUtils.toStringSafe(bundle.getString("addRoute")).compareTo("Y") == 0;

            // previousLocation is non-null only on the call that just placed the marker, so a
            // route is requested at most on that fix, and the stored DirectionsFetcher blocks any
            // repeat.
            if (drawRoute && previousLocation != null && activity.visitCallback == null) {
                activity.visitCallback = new DirectionsFetcher();
                activity.getApplicationContext();
                activity.visitCallback.drawRoute(activity.map, currentLocation, previousLocation);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DeviceUtils.showAlert(activity, "Error en onMyLocationChange: " + ex.getMessage(), "Error");
        }
    }
}
