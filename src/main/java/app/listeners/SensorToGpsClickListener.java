package app.listeners;

import android.content.Intent;
import android.view.View;

import com.syleza.aurorasfa.activities.SpeedActivityGps;
import com.syleza.aurorasfa.activities.SpeedActivitySensor;

public final class SensorToGpsClickListener implements View.OnClickListener {
    private final SpeedActivitySensor sensor;

    @Override
    public final void onClick(View view) {
        // Switches from the sensor speed screen to the GPS one. Finishing the sensor activity
        // takes it off the back stack.
        Intent intent = new Intent(sensor.context, SpeedActivityGps.class);
        sensor.startActivity(intent);
        sensor.finish();
    }

    public SensorToGpsClickListener(SpeedActivitySensor sensor) {
        this.sensor = sensor;
    }
}
