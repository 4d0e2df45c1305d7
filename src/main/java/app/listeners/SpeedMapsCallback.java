/*
 * Stateless shared callback whose readActivityFlag only reads a static value of the speed map
 * activity and then returns.
 */
package app.listeners;

import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import listeners.SpeedMapsListener;

public final class SpeedMapsCallback implements SpeedMapsListener {
    public static final SpeedMapsCallback INSTANCE = new SpeedMapsCallback();

    @Override
    public final void readActivityFlag() {
        int zeroValue = SpeedMapsActivity.ZERO_VALUE;
    }
}
