/*
 * Receives the server's reply to a tracking upload for the speed map screen. A reply of exactly
 * "ok" records the upload time; any other reply, or a failure, keeps the location by saving it
 * locally with the tracking code.
 */
package app.listeners;

import android.location.Location;

import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import app.core.DeviceUtils;
import app.core.UploadCallback;
import app.helpers.TrackingHelper;

public final class TrackingResultCallback implements UploadCallback {
    public final SpeedMapsActivity activity;
    public final Location location;
    public final String trackingCode;

    public TrackingResultCallback(SpeedMapsActivity activity, Location location, String trackingCode) {
        this.activity = activity;
        this.location = location;
        this.trackingCode = trackingCode;
    }

    @Override
    public final void onUploadComplete(String result) {
        int classInit = SpeedMapsActivity.ZERO_VALUE;
        try {
            // A null result throws here and takes the catch path, which logs and saves the
            // location the same way an error reply does.
            if (result.equals("ok")) {
                this.activity.logMessage("Tracking update OK");
                this.activity.lastTrackingTime = System.currentTimeMillis();
            } else {
                this.activity.logMessage("Tracking update Error:" + result);
                TrackingHelper.saveLocation(this.activity, location, 1083, (int) this.activity.currentSpeed, trackingCode);
            }
        } catch (Exception e) {
            this.activity.logMessage(e.getMessage());
            TrackingHelper.saveLocation(this.activity, location, 1083, (int) this.activity.currentSpeed, trackingCode);
        }
    }
}
