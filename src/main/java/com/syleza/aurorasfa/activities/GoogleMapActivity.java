/*
 * Shows a Google map with a marker at the device's position and moves that marker as location
 * updates arrive. onCreate sets the provider criteria and asks for the map, and onResume asks
 * again. onMapReady sets the map up once. It takes a start position from the last known network
 * fix, the map's own location layer or fixed defaults, registers this activity for location
 * updates and centres the camera. onLocationChanged moves the marker, onDestroy unregisters the
 * updates, and the options menu lets the user choose the map type.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syleza.aurorasfa.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.core.DeviceUtils;

import app.listeners.DialogActionListener;

public class GoogleMapActivity extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, View.OnClickListener,
        LocationListener {

    /**
     * Obtained in onCreate; onMapReady uses it for the last known fix and for registering updates,
     * and onDestroy releases those updates.
     */
    public LocationManager locationManager;

    /**
     * Filled in onCreate before the map is requested, so it is ready when onMapReady picks a
     * provider.
     */
    public final Criteria criteria = new Criteria();

    /**
     * Created in onMapReady and moved by onLocationChanged.
     */
    public Marker myMarker = null;

    /**
     * Placeholder options until onMapReady replaces them. After that, onLocationChanged keeps
     * their position at the newest fix, which affects only markers added later.
     */
    public MarkerOptions markerOptions = new MarkerOptions();
    {
        LatLng ubicacionActual = new LatLng(-2.1552672657976375, -79.89090344655307);
        markerOptions.position(ubicacionActual);
        markerOptions.title("Me");
    }

    public GoogleMap map;

    @Override
    public final void onMapReady(final GoogleMap gMap) {
        // setupMap runs from onCreate and onResume before the map arrives, so the map comes twice;
        // it is set up once (a second set-up left an orphan "here" marker).
        if (this.map != null) return;

        this.map = gMap;

        this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            this.map.setMyLocationEnabled(true);

        }
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setMyLocationButtonEnabled(true);
        this.map.getUiSettings().setCompassEnabled(true);
        this.map.getUiSettings().setRotateGesturesEnabled(true);
        this.map.getUiSettings().setTiltGesturesEnabled(true);
        // Fallback start position, used when none of the steps below finds a fix.
        double latitude = -2.0;
        double longitude = -79.0;
        try {
            // Without either location permission the method stops here. The map is set up but gets
            // no marker, no camera move and no location updates.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }

            final String provider = LocationManager.NETWORK_PROVIDER;
            // A cached network fix is accepted only if neither coordinate is exactly 0.0; a zero
            // coordinate counts as no reading.
            final Location location = this.locationManager.getLastKnownLocation(provider);
            if ((location != null) &&
                    (location.getLongitude() != 0.0D) &&
                    (location.getLatitude() != 0.0D)) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // The passive provider is tried only when the network lookup throws, not when it
            // returns nothing or a zero coordinate.
            try {
                final String provider = LocationManager.PASSIVE_PROVIDER;
                final Location location = this.locationManager.getLastKnownLocation(provider);
                if ((location != null) &&
                        (location.getLongitude() != 0.0D) &&
                        (location.getLatitude() != 0.0D)) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            } catch (final Exception e2) {
                e2.printStackTrace();
            }
        }
        try {
            // Getting the name of the best provider
            final String provider = this.locationManager.getBestProvider(this.criteria, true);

            // Updates are requested with at least 10 seconds and 10 metres between them. If no
            // enabled provider matches the criteria, GPS is registered anyway, and network is
            // added with no minimum time when GPS is off but network is on. If the GPS
            // registration throws, the network fallback is skipped.
            if (provider != null) {
                this.locationManager.requestLocationUpdates(provider, 10000L, 10.0F, this);
            } else {
                this.locationManager
                        .requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L, 10.0F, this);

                if (!(this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        && this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 10.0f, this);
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {

            // A fix from the map's location layer takes priority over the cached one; without it
            // the user sees a toast and the earlier position stands.
            final Location location = this.map.getMyLocation();
            final boolean isGPSEnabled = this.map.isMyLocationEnabled();

            // honouring the values from the service only if they are valid
            if (isGPSEnabled && (location != null)) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } else {
                Toast.makeText(this.getApplicationContext(), "My location not available", Toast.LENGTH_LONG).show();
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Fresh options replace the placeholder; for example, with no fix at all the marker and
        // the camera land on (-2.0, -79.0) at zoom 15.
        this.markerOptions = new MarkerOptions();
        this.markerOptions.position(new LatLng(latitude, longitude));
        this.markerOptions.title(getString(R.string.imhereText));
        // Updates are delivered on this main thread's looper, so onLocationChanged cannot run
        // before this method returns and myMarker is set.
        this.myMarker = this.map.addMarker(this.markerOptions);
        final CameraPosition myloc =
                new CameraPosition(new LatLng(latitude, longitude), 15f, 0f, 0f);
        this.map.animateCamera(CameraUpdateFactory.newCameraPosition(myloc));

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmap_activity);

        try {
            this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            this.criteria.setAccuracy(Criteria.ACCURACY_FINE);
            this.criteria.setPowerRequirement(Criteria.POWER_LOW);
            this.criteria.setAltitudeRequired(true);
            this.criteria.setBearingRequired(true);
            this.criteria.setSpeedRequired(true);
            this.criteria.setCostAllowed(true);

            setupMap();

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.aurora_menu_googlemaps, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void setupMap() {

        if (this.map != null) {
            return;
        }

        // asks the map fragment for the map; onMapReady() is called once it is ready
        final MapFragment mapFragmentNew = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragmentNew.getMapAsync(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();



        // Unregisters this listener so that no location callbacks reach the destroyed activity; a
        // failure is logged and shown as a toast.
        try {
            if (this.locationManager != null) {
                this.locationManager.removeUpdates(this);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(this, new StringBuilder().append("Error al cerrar la ventana: ").append(e.getMessage()).toString());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        setupMap();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Before the map exists, the item is consumed without showing a dialog.
        if (item.getItemId() == R.id.changeView) {
            if (this.map == null) {
                return true;
            }

            final String titleDlg = this.getString(R.string.menuSelectView);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(titleDlg);

            final int mapType = this.map.getMapType();


            // GoogleMap types are numbered 1 to 4 in the same order as mapTypeNames, so
            // subtracting one gives the checked row. A normal map (1) checks "Road Map" at index
            // 0, and hybrid (4) checks index 3. Map type none (0) gives -1, which checks no row.
            builder.setSingleChoiceItems(mapTypeNames,
                    mapType - 1,
                    new DialogActionListener(this, 1));
            final Dialog mapViewDialog = builder.create();
            mapViewDialog.setCanceledOnTouchOutside(true);
            mapViewDialog.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The row order must follow the map type constants 1 to 4, because the dialog's checked index
     * is worked out from the type.
     */
    public static final CharSequence mapTypeNames[] =
            new CharSequence[]{"Road Map", "Satellite", "Terrain", "Hybrid"};

    @Override
    public final void onConnected(Bundle bundle) {

    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public final void onConnectionSuspended(int i) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public final void onLocationChanged(final Location location) {

        if (location != null) {
            this.markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));

            final LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            this.myMarker.setPosition(position);

            DeviceUtils.showToast(getApplicationContext(), "Ubicacon Actualizada");
        }
    }

    @Override
    public final void onProviderDisabled(final String provider) {
        if (provider.equalsIgnoreCase("gps")) {
            Toast.makeText(getApplicationContext(), "GPS is off", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onProviderEnabled(final String provider) {

    }

    @Override
    public final void onStatusChanged(final String provider, final int status,
                                      final Bundle extras) {

    }

}
