package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.utils.Speedometer;

import java.util.Locale;

import app.listeners.SensorToGpsClickListener;

/**
 * Speed gauge estimated from the motion sensor: the linear acceleration along the device is
 * integrated into a speed, which fades out while the device is still so that drift does not
 * pile up. The button switches to the GPS gauge.
 */
public class SpeedActivitySensor extends Activity implements SensorEventListener {

    public static final int ZERO = 0;
    /** Below this acceleration (m/s²) the device counts as still and the speed fades. */
    private static final float STILL_THRESHOLD = 0.15f;
    private static final float FADE_PER_SECOND = 0.5f;

    public Context context;
    public Speedometer speedometer;
    public TextView infoText;
    public SensorManager sensorManager;
    /** Estimated speed in m/s and the time of the last sample in ns. */
    public float speed;
    public long lastTimestamp;
    /** Estimated velocity components in m/s along the device axes. */
    private float vx, vy, vz;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speedometer_layout);
        context = this;
        speedometer = findViewById(R.id.speedometer);
        infoText = findViewById(R.id.txtSpeedInfo);
        Button switchButton = findViewById(R.id.btnSwitchSource);
        switchButton.setText("Velocidad por GPS");
        switchButton.setOnClickListener(new SensorToGpsClickListener(this));
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        if (sensor == null) {
            infoText.setText("Sensor de aceleracion no disponible");
            return;
        }
        lastTimestamp = 0L;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (lastTimestamp != 0L) {
            float dt = (event.timestamp - lastTimestamp) / 1e9f;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            float acceleration = (float) Math.sqrt(x * x + y * y + z * z);
            if (acceleration < STILL_THRESHOLD) {
                float fade = Math.max(0.0f, 1.0f - FADE_PER_SECOND * dt);
                vx *= fade;
                vy *= fade;
                vz *= fade;
            } else {
                vx += x * dt;
                vy += y * dt;
                vz += z * dt;
            }
            speed = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
            float kmh = speed * 3.6f;
            // setCurrentSpeed does not redraw, so the gauge is invalidated here.
            speedometer.setCurrentSpeed(kmh);
            speedometer.invalidate();
            infoText.setText(String.format(Locale.US, "Sensor: %.1f km/h", kmh));
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
