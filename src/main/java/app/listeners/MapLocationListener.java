/*
 * Reacts to each location fix on the map screen by replacing the blue marker at the device's
 * position. Then, as the launching intent's extras ask, it drops one marker at a given point and
 * draws a route to it. The addmarker and addRoute extras gate those two steps with the value Y,
 * and the activity's myMarker and directionsFetcher fields keep each step from happening more than
 * once.
 */
package app.listeners;

import android.location.Location;
import android.os.Bundle;

import app.core.DirectionsFetcher;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.GoogleMap2Activity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class MapLocationListener implements GoogleMap.OnMyLocationChangeListener {

    public final GoogleMap2Activity activity;

    public MapLocationListener(GoogleMap2Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMyLocationChange(Location location) {
        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

        // The old current-position marker is removed first so only one stays on the map.
        if (activity.selectedMarker != null) {
            activity.selectedMarker.remove();
        }

        MarkerOptions currentMarkerOptions = new MarkerOptions();
        currentMarkerOptions.position(currentLocation);
        currentMarkerOptions.title(activity.inventoryItem2.name);
        currentMarkerOptions.draggable(false);
        currentMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarkerblue));
        // Anchoring at (0.5, 1.0) puts the bottom centre of the pin on the coordinate.
        currentMarkerOptions.anchor(0.5f, 1.0f);

        activity.selectedMarker = activity.map.addMarker(currentMarkerOptions);

        try {
            // A missing bundle or addmarker extra throws here, and the catch below drops it,
            // leaving only the current marker.
            Bundle bundle = activity.getIntent().getExtras();
            boolean drawMarker = bundle.getString("addmarker").compareTo("Y") == 0;
            // Stays null unless the marker is added in this same call, so a route can only be
            // drawn on the fix that first places the marker.
            LatLng previousLocation = null;

            if (drawMarker && activity.myMarker == null) {
                double lon = bundle.getDouble("lon");
                double lat = bundle.getDouble("lat");
                previousLocation = new LatLng(lat, lon);
                String markerName = bundle.getString("name");
                String markerTag = bundle.getString("tag");

                if (activity.myMarker != null) {
                    activity.myMarker.remove();
                }

                MarkerOptions myMarkerOptions = new MarkerOptions();
                myMarkerOptions.position(previousLocation);
                myMarkerOptions.title(markerName);
                myMarkerOptions.snippet(markerTag);
                myMarkerOptions.draggable(false);
                myMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarkerblue));
                myMarkerOptions.anchor(0.5f, 1.0f);

                activity.myMarker = activity.map.addMarker(myMarkerOptions);
            }

            boolean drawRoute = bundle.getString("addRoute").compareTo("Y") == 0;

            // directionsFetcher holds the DirectionsFetcher. Setting it before drawing keeps the route from
            // being requested again.
            if (drawRoute && previousLocation != null && activity.directionsFetcher == null) {
                activity.directionsFetcher = new DirectionsFetcher();
                activity.getApplicationContext();
                activity.directionsFetcher.drawRoute(activity.map, currentLocation, previousLocation);
            }
        } catch (Exception ignored) {
        }
    }
}
