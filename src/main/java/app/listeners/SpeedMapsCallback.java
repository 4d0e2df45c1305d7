package app.listeners;

import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import app.maps.SpeedMapsListener;

/**
 * Stateless singleton. The refresh callback only reads SpeedMapsActivity.ZERO_VALUE and has no
 * other effect.
 */
public final class SpeedMapsCallback implements SpeedMapsListener {
    public static final SpeedMapsCallback INSTANCE = new SpeedMapsCallback();

    @Override
    public final void onSpeedMapsRefresh() {
        int zeroValue = SpeedMapsActivity.ZERO_VALUE;
    }
}
