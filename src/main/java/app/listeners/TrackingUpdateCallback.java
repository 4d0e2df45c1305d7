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
        HLDM_ISSTASKMapsActivity activity1 = activity;
        Location location1 = location;
        String trackingCode1 = trackingCode;
        int rEQUEST_SETTINGS_CODE = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
        Objects.requireNonNull(activity1);
        try {
            // Only the exact string "ok" counts as success and refreshes updateString. Any other
            // result stores the location locally with code 1083 and the current location count, so
            // it is not lost.
            if (result.equals("ok")) {
                activity1.setLogText("Tracking update OK");
                activity1.updateString = DeviceUtils.getDateTime();
            } else {
                activity1.setLogText("Tracking update Error:" + result);
                TrackingHelper.saveLocation(activity1, location1, 1083, (int) activity1.cntSensors, trackingCode1);
            }
        } catch (Exception error) {
            // A null result reaches this path through the NullPointerException from equals, so its
            // location is still saved.
            activity1.setLogText(error.getMessage());
            TrackingHelper.saveLocation(activity1, location1, 1083, (int) activity1.cntSensors, trackingCode1);
        }
    }

    public TrackingUpdateCallback(HLDM_ISSTASKMapsActivity activity, Location location, String trackingCode) {
        this.activity = activity;
        this.location = location;
        this.trackingCode = trackingCode;
    }
}
