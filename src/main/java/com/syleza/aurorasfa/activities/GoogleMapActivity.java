package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.syleza.aurorasfa.R;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import app.core.DeviceUtils;

import app.listeners.DialogActionListener;

import l2.f_2;
import l2.g_2;

import n2.h_2;

import s1.d_2;

import u1.o_2;

public class GoogleMapActivity extends FragmentActivity implements
        d_2.b_2, d_2.c_2,
        l2.c_2, View.OnClickListener,
        LocationListener {

    public LocationManager locationManager;

    public final Criteria criteria = new Criteria();

    public n2.c_2 myMarker = null;

    public n2.d_2 markerOptions = new n2.d_2();
    {
        LatLng ubicacionActual = new LatLng(-2.1552672657976375, -79.89090344655307);
        markerOptions.k(ubicacionActual);
        markerOptions.d_4 = "Me";
    }

    public l2.a_2 map;

    @Override
    public final void d(final l2.a_2 gMap) {

        this.map = gMap;

        this.map.h(1);

        if ((a0.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0)
                || (a0.a_2.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) == 0)) {
            this.map.i();

        }
        this.map.d().h(false);
        this.map.d().d();
        this.map.d().c();
        this.map.d().f();
        this.map.d().i();
        double latitude = -2.0;
        double longitude = -79.0;
        try {
            if ((a0.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0) &&
                    (a0.a_2.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) != 0)) {
                return;
            }

            final String provider = LocationManager.NETWORK_PROVIDER;
            final Location location = this.locationManager.getLastKnownLocation(provider);
            if ((location != null) &&
                    (location.getLongitude() != 0.0D) &&
                    (location.getLatitude() != 0.0D)) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (final Exception e) {
            e.printStackTrace();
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
                e.printStackTrace();
            }
        }
        try {
            // Getting the name of the best provider
            final String provider = this.locationManager.getBestProvider(this.criteria, true);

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

            final Location location;
            try {
                location = this.map.a.z0();
            } catch (final RemoteException remoteException) {
                throw new h_2(remoteException);
            }
            final boolean isGPSEnabled = this.map.e();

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

        this.markerOptions = new n2.d_2();
        this.markerOptions.k(new LatLng(latitude, longitude));
        this.markerOptions.d_4 = getString(R.string.imhereText);
        this.myMarker = this.map.a(this.markerOptions);
        final CameraPosition myloc =
                new CameraPosition(new LatLng(latitude, longitude), 15f, 0f, 0f);
        this.map.b(q3.e_2.m(myloc));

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

        // asks the map fragment for the map; d() is called once it is ready
        final MapFragment mapFragmentNew = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        o_2.d("getMapAsync must be called on the main thread.");
        final g_2 fragmentDelegate = mapFragmentNew.c;
        final b2.c_2 mapDelegate = fragmentDelegate.a;
        if (mapDelegate != null) {
            final f_2 mapFragmentDelegate = (f_2) mapDelegate;
            try {
                mapFragmentDelegate.b.k(new l2.e_2(this));
            } catch (final RemoteException e) {
                throw new h_2(e);
            }
        } else {
            fragmentDelegate.h.add(this);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();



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
        if (item.getItemId() == R.id.changeView) {

            final String titleDlg = this.getString(R.string.menuSelectView);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(titleDlg);

            final int mapType;
            try {
                mapType = this.map.a.P();
            } catch (final RemoteException remoteException) {
                throw new h_2(remoteException);
            }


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

    public static final CharSequence mapTypeNames[] =
            new CharSequence[]{"Road Map", "Hybrid", "Satellite", "Terrain"};

    @Override
    public final void B0(Bundle bundle) {

    }

    @Override
    public final void y0(r1.b_2 connectionResult) {

    }

    @Override
    public final void W(int i) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public final void onLocationChanged(final Location location) {

        if (location != null) {
            this.markerOptions.k(new LatLng(location.getLatitude(), location.getLongitude()));

            final LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            try {
                this.myMarker.a.i0(position);
            } catch (final RemoteException e) {
                throw new h_2(e);
            }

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
