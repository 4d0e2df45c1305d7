package app.listeners;

import android.location.Location;

import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;

import java.util.Objects;

import app.core.DeviceUtils;
import app.core.UploadCallback;
import app.helpers.TrackingHelper;

public final class TrackingUpdateCallback implements UploadCallback {
    private final HLDM_ISSTASKMapsActivity activity;
    private final Location location;
    private final String trackingCode;

    @Override
    public final void onUploadComplete(String result) {
        int rEQUEST_SETTINGS_CODE = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
        Objects.requireNonNull(activity);
        try {
            // Only the exact string "ok" counts as success and refreshes updateString. Any other
            // result stores the location locally with code 1083 and the current location count, so
            // it is not lost.
            if (result.equals("ok")) {
                activity.setLogText("Tracking update OK");
                activity.updateString = DeviceUtils.getDateTime();
            } else {
                activity.setLogText("Tracking update Error:" + result);
                TrackingHelper.saveLocation(activity, location, 1083, (int) activity.cntSensors, trackingCode);
            }
        } catch (Exception error) {
            // A null result reaches this path through the NullPointerException from equals, so its
            // location is still saved.
            activity.setLogText(error.getMessage());
            TrackingHelper.saveLocation(activity, location, 1083, (int) activity.cntSensors, trackingCode);
        }
    }

    public TrackingUpdateCallback(HLDM_ISSTASKMapsActivity activity, Location location, String trackingCode) {
        this.activity = activity;
        this.location = location;
        this.trackingCode = trackingCode;
    }
}
