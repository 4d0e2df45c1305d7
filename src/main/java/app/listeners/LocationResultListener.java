package app.listeners;

import android.location.Location;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;

import app.core.UploadCallback;
import app.helpers.TrackingHelper;

public final class LocationResultListener
        implements UploadCallback {
    public final AuroraLogonActivity activity;

    public final Location location;

    public final String source;

    public LocationResultListener(final AuroraLogonActivity activity,
                                  final Location location,
                                  final String source) {
        this.activity = activity;
        this.location = location;
        this.source = source;
    }

    @Override
    public final void onUploadComplete(String status) {
        // The comparison with "ok" is case-sensitive. Any other status, including "OK", saves the
        // location locally through TrackingHelper.
        if (!status.equals("ok")) {
            // The event code depends on whether fixCount is above 1 (as in onLocationChanged), and
            // the source is stored with the location.
            TrackingHelper.saveLocation(activity, location, (activity.fixCount > 1) ? 1065 : 1060, 0, source);
        }
    }
}
