/*
 * Forwards the result of a successful location request to the speed map screen, casting it to a
 * Location and passing it to updateLocation only when it is non-null.
 */
package app.listeners;

import android.location.Location;

import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import com.google.android.gms.tasks.OnSuccessListener;

public final class LocationUpdateListener implements OnSuccessListener<Object> {

    public final SpeedMapsActivity activity;

    public LocationUpdateListener(SpeedMapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        SpeedMapsActivity speedMapsActivity = this.activity;
        Location location = (Location) result;
        if (location != null) {
            speedMapsActivity.updateLocation(location);
        }
    }

}
