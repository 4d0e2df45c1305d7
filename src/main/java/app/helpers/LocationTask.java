/*
 * Holds the arguments for one location upload and, when run, passes them with three strings to
 * TrackingHelper.uploadLocation. The constructor fixes request code 1079, a 5000 ms timeoutMillis,
 * an empty tag, forceUpdate false and enabled true.
 */
package app.helpers;

import android.content.Context;
import android.location.Location;

import app.core.UploadCallback;

public final class LocationTask {

    public final void run(String... strArr) {
        boolean flag = enabled;
        if (flag) {
            // Priority 1 is Thread.MIN_PRIORITY; it applies to whichever thread calls run and
            // stays set after the call.
            Thread.currentThread().setPriority(1);
        }
        try {
            // Needs at least three strings; with fewer, the index error is swallowed by the empty
            // catch and nothing is sent.
            TrackingHelper.uploadLocation(
                    context, strArr[0], strArr[1], strArr[2], forceUpdate, requestCode,
                    location, provider, tag, timeoutMillis, retries, callback);
        } catch (Exception e) {
        }
    }

    public final boolean enabled;
    public final Context context;
    public final boolean forceUpdate;
    public final int requestCode;
    public final Location location;
    public final String provider;
    public final String tag;
    public final int timeoutMillis;
    public final int retries;
    public final UploadCallback callback;

    public LocationTask(Context context,
                        Location location,
                        String provider,
                        int retries,
                        UploadCallback callback) {
        super();
        this.enabled = true;
        this.context = context;
        this.forceUpdate = false;
        this.requestCode = 1079;
        this.location = location;
        this.provider = provider;
        this.tag = "";
        this.timeoutMillis = 5000;
        this.retries = retries;
        this.callback = callback;
    }
}
