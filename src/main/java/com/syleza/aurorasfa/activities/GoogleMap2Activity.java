package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.dao.VisitorDao;

import app.database.AuroraDbHelper;

import app.listeners.MapLocationListener;

import app.queries.SqlQueryHelper;

import app.sales.InventoryItem2;

import app.core.DeviceUtils;
import app.core.DirectionsFetcher;

import com.syleza.aurorasfa.R;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import n2.h_2;

import s1.d_2;

public class GoogleMap2Activity extends FragmentActivity
        implements l2.c_2, d_2.b_2,
        d_2.c_2, l2.a_2.d_2 {

    static {
        final LocationRequest locationRequest = LocationRequest.k();
        locationRequest.m(5000L);
        locationRequest.l(16L);
        locationRequest.c = LocationRequest.PRIORITY_HIGH_ACCURACY;
    }

    {
        new n2.d_2().k(new LatLng(-2.1552672657976375, -79.89090344655307));
    }

    public double defaultLatitude = -2.155175;
    public double defaultLongitude  = -79.890586;

    public l2.a_2 map = null;
    public n2.c_2 selectedMarker = null;
    public n2.c_2 myMarker = null;

    public DirectionsFetcher directionsFetcher = null;
    public InventoryItem2 inventoryItem2 = null;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_fragment);
    }

    public final void setupMapUi() {
        try {
            if (this.map == null) {
                return;
            }
            if ((a0.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0)
                    && (a0.a_2.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) != 0)) {
                return;
            }
            try {
                this.map.i();
            } catch (final Exception e) {
                DeviceUtils.showToast(this, "setMyLocationEnabled:" + e.getMessage());
            }

            this.map.h(1);
            this.map.d().h(false);
            this.map.d().d();
            this.map.d().c();
            this.map.d().f();
            this.map.d().i();
            this.map.d().g();
            // set an adapter for the custom info
            this.map.g(new MarkerInfoAdapter());
            // current location LatLng.
            final LatLng currentLatLng = new LatLng(this.defaultLatitude, this.defaultLongitude);

            if ((a0.a_2.a(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0)
                    || (a0.a_2.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) == 0)) {
                this.map.i();
                this.map.n(new MapLocationListener(this));
            }

            // displaying current location information in the UI
            showCurrentLocation();
        } catch (final Exception e) {
            DeviceUtils.showToast(this, e.getMessage());
        }

    }

    /**
     * Display current location information in the UI.
     */
    public final void showCurrentLocation() {
        double latitude = this.defaultLatitude;
        double longitude = this.defaultLongitude;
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
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        final n2.d_2 options = new n2.d_2();

        options.k(new LatLng(latitude, longitude));
        options.d_4 = getString(R.string.sylezaNameLarge);
        options.e = getString(R.string.sylezaAdresss);
        options.i = false;
        options.f = SqlQueryHelper.iconFromResource(R.drawable.aurora_icon);
        options.g = 0.5f;
        options.h = 1.0f;
        this.map.a(options);

        // uses the latitude and longitude to specify the current location (LatLng object)
        final LatLng currentLatLng = new LatLng(latitude, longitude);

        final CameraPosition cameraPosition =
                new CameraPosition(currentLatLng, 15f, 0f, 0f);

        // move the camera to the current location.
        this.map.b(q3.e_2.m(cameraPosition));

    }

    @Override
    public final void onResume() {
        super.onResume();
        setupMapUi();
    }

    @Override
    public final void B0(final Bundle bundle) {
    }

    @Override
    public final void d(final l2.a_2 googleMap) {
        this.map = googleMap;
        setupMapUi();

        final SQLiteOpenHelper dbHelper = new AuroraDbHelper(this);
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {

            final SharedPreferences sharedPreferences = getSharedPreferences("APP_DATA",0);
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
    public final void k(final LatLng point) {
        final n2.d_2 options = new n2.d_2();
        options.k(point);
        options.e = point.toString();
        final n2.c_2 marker = this.map.a(options);

        marker.f(marker.a());
    }

    @Override
    public final void W(int i) {

    }

    @Override
    public final void y0(final r1.b_2 connectionResult) {

    }

    public final class MarkerInfoAdapter implements l2.a_2.a_3 {

        public final View infoView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);

        @Override
        public final void a() {

        }

        @Override
        public final View b(final n2.c_2 marker) {

            // Setting the title
            ((TextView) infoView.findViewById(R.id.title)).setText(marker.d());

            // Setting the snippet
            ((TextView) infoView.findViewById(R.id.snippet)).setText(marker.c());

            return infoView;
        }
    }
}
