package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedActivityGpsTest {

    @Test
    public void gaugeShowsFixSpeedInKmhAndSwitchesToSensor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        SpeedActivityGps gauge = Robolectric.buildActivity(SpeedActivityGps.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(14.63);
        fix.setLongitude(-90.512);
        fix.setSpeed(12.5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPS: 45.0 km/h", ((TextView) gauge.findViewById(R.id.txtSpeedInfo)).getText().toString());
        assertEquals(45.0f, gauge.speedometer.getCurrentSpeed(), 0.01f);

        gauge.findViewById(R.id.btnSwitchSource).performClick();
        Intent next = shadowOf(gauge).getNextStartedActivity();
        assertEquals(SpeedActivitySensor.class.getName(), next.getComponent().getClassName());
    }
}
