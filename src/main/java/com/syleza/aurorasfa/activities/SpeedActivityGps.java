package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.utils.Speedometer;

import java.util.Locale;

import app.listeners.ActivityCallbackHandler;
import app.listeners.MultiActionClickListener2;
import permissions.PermissionCheckBuilder;
import permissions.PermissionType;

/**
 * Speed gauge fed by the GPS: each fix's speed, in km/h, moves the needle. The button switches to
 * the gauge fed by the motion sensor.
 */
public class SpeedActivityGps extends Activity implements LocationListener {

    public static final int DEFAULT_VALUE = 0;
    public static int orientation;

    public Context context;
    public Speedometer speedometer;
    public TextView infoText;
    public LocationManager locationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedometer_layout);
        context = this;
        orientation = getResources().getConfiguration().orientation;
        speedometer = findViewById(R.id.speedometer);
        infoText = findViewById(R.id.txtSpeedInfo);
        Button switchButton = findViewById(R.id.btnSwitchSource);
        switchButton.setText("Velocidad por sensor");
        switchButton.setOnClickListener(new MultiActionClickListener2(this, 8));
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // The app's own explanation is shown first when Android says one is due.
        PermissionCheckBuilder permissionCheck = PermissionCheckBuilder.create(this);
        permissionCheck.addPermissions(PermissionType.ACCESS_FINE_LOCATION);
        permissionCheck.useDialog = true;
        permissionCheck.dialogFragmentCallback = new ActivityCallbackHandler(this);
        permissionCheck.check();
        startUpdates();
    }

    private void startUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            infoText.setText("Sin permiso de ubicacion");
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0f, this);
        infoText.setText("GPS: esperando senal");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        startUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        float kmh = location.hasSpeed() ? location.getSpeed() * 3.6f : 0.0f;
        // setCurrentSpeed does not redraw, so the gauge is invalidated here.
        speedometer.setCurrentSpeed(kmh);
        speedometer.invalidate();
        infoText.setText(String.format(Locale.US, "GPS: %.1f km/h", kmh));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        infoText.setText("GPS activado");
    }

    @Override
    public void onProviderDisabled(String provider) {
        infoText.setText("GPS desactivado");
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
