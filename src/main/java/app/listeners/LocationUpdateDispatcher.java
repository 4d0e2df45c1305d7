/*
 * Success callback shared by two location tasks on the task map screen, chosen by the action code
 * given at construction. Action 0 treats the result as a location-settings response and starts
 * location updates. Any other code treats it as a Location and forwards it to updateLocation,
 * skipping null results.
 */
package app.listeners;

import android.location.Location;

import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;

import java.util.Objects;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

public final class LocationUpdateDispatcher implements OnSuccessListener<Object> {
    public final int action;
    public final HLDM_ISSTASKMapsActivity activity;

    @Override
    public void onSuccess(Object param) {
        LocationSettingsResponse eventData;
        switch (this.action) {
            case 0:
                // The response is cast but not otherwise read; updates start as soon as the
                // settings check succeeds.
                eventData = (LocationSettingsResponse) param;
                int i = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                this.activity.startLocationUpdates();
                return;
            default:
                Location location = (Location) param;
                int j = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                Objects.requireNonNull(this.activity);
                // A null location leaves the activity untouched, so no update is made for a task
                // that found no location.
                if (location != null) {
                    this.activity.updateLocation(location);
                    return;
                }
                return;
        }
    }

    public LocationUpdateDispatcher(HLDM_ISSTASKMapsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
