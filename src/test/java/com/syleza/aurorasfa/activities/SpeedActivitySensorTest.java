package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class SpeedActivitySensorTest {

    private static SensorEvent event(SensorManager sensors, long nanos, float x) {
        return SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION))
                .setValues(new float[]{x, 0f, 0f}).setTimestamp(nanos).build();
    }

    @Test
    public void accelerationIntegratesIntoSpeedAndFadesWhenStill() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION));
        SpeedActivitySensor gauge = Robolectric.buildActivity(SpeedActivitySensor.class).setup().get();
        TextView info = gauge.findViewById(R.id.txtSpeedInfo);

        shadowOf(sensors).sendSensorEventToListeners(event(sensors, 1_000_000_000L, 0f));
        // 2 m/s² for one second: 2 m/s
        shadowOf(sensors).sendSensorEventToListeners(event(sensors, 2_000_000_000L, 2f));
        assertEquals("Sensor: 7.2 km/h", info.getText().toString());
        // still for one second: half of it fades
        shadowOf(sensors).sendSensorEventToListeners(event(sensors, 3_000_000_000L, 0f));
        assertEquals("Sensor: 3.6 km/h", info.getText().toString());

        gauge.findViewById(R.id.btnSwitchSource).performClick();
        Intent next = shadowOf(gauge).getNextStartedActivity();
        assertEquals(SpeedActivityGps.class.getName(), next.getComponent().getClassName());
    }
}
