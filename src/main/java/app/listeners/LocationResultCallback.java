/*
 * Handles the reply to a location upload from the main menu. The reply "ok" turns lblURL blue. Any
 * other reply is shown as a toast, the location and message are saved through
 * TrackingHelper.saveLocation with the activity's saved_count, and the label turns red.
 */
package app.listeners;

import android.graphics.Color;
import android.location.Location;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;

import app.core.DeviceUtils;
import app.core.UploadCallback;
import app.helpers.TrackingHelper;

public final class LocationResultCallback implements UploadCallback {

    /**
     * Set at construction and read only in onUploadComplete.
     */
    public final AuroraMainMenuActivity activity;
    public final Location location;
    public final String message;

    @Override
    public final void onUploadComplete(String result) {
        AuroraMainMenuActivity activity = this.activity;
        Location location = this.location;
        String message = this.message;
        try {
            // A null result throws here and goes through the catch, which saves and marks red
            // exactly like a failed reply.
            if (result.equals("ok"))
                activity.lblURL.setTextColor(Color.BLUE);
            else {
                DeviceUtils.showToast(activity, result);
                TrackingHelper.saveLocation(activity, location, 1065, activity.saved_count, message);
                activity.lblURL.setTextColor(Color.RED);
            }
        } catch (Exception e) {
            DeviceUtils.showToast(activity, e.getMessage());
            TrackingHelper.saveLocation(activity, location, 1065, activity.saved_count, message);
            activity.lblURL.setTextColor(Color.RED);
        }
    }

    public LocationResultCallback(AuroraMainMenuActivity activity, Location location, String message) {
        this.activity = activity;
        this.location = location;
        this.message = message;
    }
}
