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
        String methodName = status;
        AuroraLogonActivity activity = this.activity;
        Location location = this.location;
        String className = source;
        // The comparison with "ok" is case-sensitive. Any other status, including "OK", saves the
        // location locally through TrackingHelper.
        if (!methodName.equals("ok")) {
            int s = activity.fixCount;
            // The event code depends on whether fixCount is above 1 (as in onLocationChanged), and
            // the source is stored with the location.
            TrackingHelper.saveLocation(activity, location, (s > 1) ? 1065 : 1060, 0, className);
        }
    }
}
