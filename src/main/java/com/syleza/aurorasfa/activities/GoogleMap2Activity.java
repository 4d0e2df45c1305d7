/*
 * Shows a Google map centred on the device's location with a custom marker and info window, and
 * loads the visitor record for the current session. onCreate only requests the map. onMapReady
 * stores it, installs the tap listener, sets up the UI, and then reads the visitor from the local
 * database using three codes kept in the APP_DATA preferences. setupMapUi also runs on every
 * resume, but it does nothing until the map exists and a location permission is granted, and it
 * places the location marker only the first time. Each tap on the map drops an untitled marker at
 * that point.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.dao.VisitorDao;

import app.database.AuroraDbHelper;

import app.listeners.MapLocationListener;

import app.sales.InventoryItem2;

import app.core.DeviceUtils;
import app.core.DirectionsFetcher;

import com.syleza.aurorasfa.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap2Activity extends FragmentActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener {

    static {
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(5000L);
        locationRequest.setFastestInterval(16L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    {
        new MarkerOptions().position(new LatLng(-2.1552672657976375, -79.89090344655307));
    }

    /**
     * Fallback coordinates for the location marker and the camera when the map has no current fix.
     */
    public double defaultLatitude = -2.155175;
    public double defaultLongitude  = -79.890586;

    /**
     * Null until onMapReady; setupMapUi checks it because onResume can run before the map arrives.
     */
    public GoogleMap map = null;
    public Marker selectedMarker = null;
    public Marker myMarker = null;
    /**
     * Set by showCurrentLocation. While it is non-null, setupMapUi places no further marker, so
     * repeated resumes leave a single location marker.
     */
    public Marker locationMarker = null;

    public DirectionsFetcher directionsFetcher = null;
    public InventoryItem2 inventoryItem2 = null;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_fragment);
        // Asks for the map; onMapReady sets it up and loads the agent.
        final SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Needs both the map and at least one location permission; without either it returns silently
     * and runs again on the next resume or when the map arrives. A failure of setMyLocationEnabled
     * is reported but does not stop the rest of the setup, and any other exception is shown as a
     * toast.
     */
    public final void setupMapUi() {
        try {
            if (this.map == null) {
                return;
            }
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            try {
                this.map.setMyLocationEnabled(true);
            } catch (final Exception e) {
                DeviceUtils.showToast(this, "setMyLocationEnabled:" + e.getMessage());
            }

            this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            this.map.getUiSettings().setZoomControlsEnabled(false);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
            this.map.getUiSettings().setCompassEnabled(true);
            this.map.getUiSettings().setRotateGesturesEnabled(true);
            this.map.getUiSettings().setTiltGesturesEnabled(true);
            this.map.getUiSettings().setScrollGesturesEnabled(true);
            // set an adapter for the custom info
            this.map.setInfoWindowAdapter(new MarkerInfoAdapter());
            // current location LatLng.
            final LatLng currentLatLng = new LatLng(this.defaultLatitude, this.defaultLongitude);

            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // Location changes from the map's location layer go to a MapLocationListener built
                // on this activity.
                this.map.setMyLocationEnabled(true);
                this.map.setOnMyLocationChangeListener(new MapLocationListener(this));
            }

            // displaying current location information in the UI
            if (this.locationMarker == null) {
                showCurrentLocation();
            }
        } catch (final Exception e) {
            DeviceUtils.showToast(this, e.getMessage());
        }

    }

    /**
     * Display current location information in the UI.
     */
    public final void showCurrentLocation() {
        // Starts from the default coordinates and replaces them only when the map's location layer
        // is on and already has a fix. A null fix, or an exception from the map, keeps the
        // defaults.
        double latitude = this.defaultLatitude;
        double longitude = this.defaultLongitude;
        try {
            final Location location = this.map.getMyLocation();
            final boolean isGPSEnabled = this.map.isMyLocationEnabled();

            // honouring the values from the service only if they are valid
            if (isGPSEnabled && (location != null)) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final MarkerOptions options = new MarkerOptions();

        options.position(new LatLng(latitude, longitude));
        options.title(getString(R.string.sylezaNameLarge));
        options.snippet(getString(R.string.sylezaAdresss));
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.aurora_icon));
        // An anchor of (0.5, 1.0) puts the bottom centre of the icon on the coordinate, so the tip
        // of the pin marks the spot.
        options.anchor(0.5f, 1.0f);
        this.locationMarker = this.map.addMarker(options);

        // uses the latitude and longitude to specify the current location (LatLng object)
        final LatLng currentLatLng = new LatLng(latitude, longitude);

        // Zoom level 15, with no tilt and a north-up bearing of 0 degrees.
        final CameraPosition cameraPosition =
                new CameraPosition(currentLatLng, 15f, 0f, 0f);

        // move the camera to the current location.
        this.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    @Override
    public final void onResume() {
        super.onResume();
        setupMapUi();
    }

    @Override
    public final void onConnected(final Bundle bundle) {
    }

    @Override
    public final void onMapReady(final GoogleMap googleMap) {
        this.map = googleMap;
        this.map.setOnMapClickListener(this);
        setupMapUi();

        // The database is opened before the try, and both the success path and the catch close the
        // database and its helper.
        final SQLiteOpenHelper dbHelper = new AuroraDbHelper(this);
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {

            final SharedPreferences sharedPreferences = getSharedPreferences("APP_DATA",Context.MODE_PRIVATE);
            // Missing preference keys default to empty strings, which are passed to the lookup as
            // they are; the result is kept in inventoryItem2.
            this.inventoryItem2 = VisitorDao.getVisitor(
                    sharedPreferences.getString("GENENT_CODE", ""),
                    sharedPreferences.getString("GENSUB_CODE", ""),
                    sharedPreferences.getString("SCHVIS_CODE", ""),
                    db);

            db.close();

            dbHelper.close();

        } catch (final Exception e5) {
            e5.printStackTrace();
            DeviceUtils.showToast(this, new StringBuilder().append("Error al mostrar datos de agente: ").append(e5.getMessage()).toString());
            db.close();
            dbHelper.close();
        }
    }

    @Override
    public final void onMapClick(final LatLng point) {
        // Every tap adds a new marker with no title, whose snippet is the text form of the LatLng;
        // earlier markers stay on the map.
        final MarkerOptions options = new MarkerOptions();
        options.position(point);
        options.snippet(point.toString());
        final Marker marker = this.map.addMarker(options);

        marker.setPosition(marker.getPosition());
    }

    @Override
    public final void onConnectionSuspended(int i) {

    }

    @Override
    public final void onConnectionFailed(final ConnectionResult connectionResult) {

    }

    /**
     * Supplies the whole info window for every marker from one layout, inflated when the adapter
     * is created. setupMapUi builds a new adapter, and so inflates a new view, each time it gets
     * past its checks.
     */
    public final class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {

        public final View infoView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

        @Override
        public final View getInfoContents(final Marker marker) {
            // getInfoWindow always supplies the whole window, so the map never asks for contents.
            return null;
        }

        /**
         * The same view is refilled with the chosen marker's title and snippet each time, so only
         * one window's content exists at once.
         */
        @Override
        public final View getInfoWindow(final Marker marker) {

            // Setting the title
            ((TextView) infoView.findViewById(R.id.title)).setText(marker.getTitle());

            // Setting the snippet
            ((TextView) infoView.findViewById(R.id.snippet)).setText(marker.getSnippet());

            return infoView;
        }
    }
}
