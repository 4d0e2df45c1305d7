// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services (play-services-maps).
// On a phone the Play services renderer draws tiles; this stand-in keeps the markers, lines, camera,
// map type and listeners in memory and shows them as rows of a plain view (MapStandInView): tapping a
// marker row is a marker tap, tapping the header a map tap at the camera target. The my-location layer
// follows Android's LocationManager.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MapStandInView view;
    private final UiSettings uiSettings;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int nextMarkerId = 0;
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), 2.0f, 0.0f, 0.0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private Location myLocation;
    private Marker infoWindowMarker;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMyLocationClickListener myLocationClickListener;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewLocation(location);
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

    public GoogleMap(Context context) {
        this.context = context;
        this.uiSettings = new UiSettings(this);
        this.view = new MapStandInView(context, this);
        refresh();
    }

    /** The plain view that shows this map; map fragments return it as their view. */
    public View getView() {
        return view;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + (nextMarkerId++), options);
        markers.add(marker);
        refresh();
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        refresh();
        return polyline;
    }

    /** Removes every marker and line. */
    public final void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        refresh();
    }

    /** The end of a running camera animation, applied when the animation time is over. */
    private Runnable pendingAnimation;

    public final void moveCamera(CameraUpdate update) {
        stopAnimation();
        camera = update.applyTo(camera);
        refresh();
    }

    /** The camera reaches the new position after ANIMATION_MS, unless stopped or moved before. */
    public final void animateCamera(final CameraUpdate update) {
        stopAnimation();
        pendingAnimation = new Runnable() {
            @Override
            public void run() {
                pendingAnimation = null;
                camera = update.applyTo(camera);
                refresh();
            }
        };
        mainHandler.postDelayed(pendingAnimation, ANIMATION_MS);
    }

    /** Stops a running camera animation where it is (here: at its start). */
    public final void stopAnimation() {
        if (pendingAnimation != null) {
            mainHandler.removeCallbacks(pendingAnimation);
            pendingAnimation = null;
        }
    }

    private static final long ANIMATION_MS = 250L;

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void setMapType(int type) {
        mapType = type;
        refresh();
    }

    public final int getMapType() {
        return mapType;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /** As on the phone, turning the layer on needs a location permission. */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (enabled) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
            }
            myLocationEnabled = true;
            if (manager != null) {
                for (String provider : manager.getProviders(true)) {
                    if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
                    manager.requestLocationUpdates(provider, 1000L, 0.0f, locationListener, Looper.getMainLooper());
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (myLocation == null || last.getTime() > myLocation.getTime())) {
                        myLocation = last;
                    }
                }
            }
        } else {
            myLocationEnabled = false;
            if (manager != null) manager.removeUpdates(locationListener);
        }
        refresh();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The last fix of the my-location layer, or null when it is off or has no fix yet. */
    public final Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        refresh();
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        // The phone reports the current fix to a new listener as soon as it has one.
        if (listener != null && myLocationEnabled && myLocation != null) {
            final Location fix = myLocation;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(fix);
                }
            });
        }
    }

    public final void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    /** The stand-in is drawn at once, so the callback runs on the next turn of the main loop. */
    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    // ---- used by the stand-in's own classes ----

    /** Redraws the stand-in view after a marker or setting changed. */
    public final void refresh() {
        if (view != null) view.rebuild();
    }

    public final void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) infoWindowMarker = null;
        refresh();
    }

    public final void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
        refresh();
    }

    final List<Marker> markers() {
        return markers;
    }

    final List<Polyline> polylines() {
        return polylines;
    }

    final Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    final InfoWindowAdapter infoWindowAdapter() {
        return infoWindowAdapter;
    }

    final Location lastFix() {
        return myLocation;
    }

    /** A tap on a marker: its listener first; unless it consumed the tap, the info window opens. */
    final void tapMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        infoWindowMarker = marker;
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    final void tapInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    /** A tap on the map itself, at the camera target; it closes an open info window. */
    final void tapMap() {
        infoWindowMarker = null;
        refresh();
        if (mapClickListener != null) mapClickListener.onMapClick(camera.target);
    }

    final void longTapMap() {
        if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(camera.target);
    }

    final void tapMyLocation() {
        if (myLocationClickListener != null && myLocation != null) myLocationClickListener.onMyLocationClick(myLocation);
    }

    private void onNewLocation(Location location) {
        myLocation = location;
        refresh();
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
    }

    /** Stops the my-location updates; called when the map's fragment goes away. */
    final void release() {
        stopAnimation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) manager.removeUpdates(locationListener);
    }
}
