// Stand-in for com.google.android.gms.common.api.ResolvableApiException of Google Play services
// (play-services-base): a failure the user can fix; its resolution is a settings screen to open.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public class ResolvableApiException extends Exception {

    private final Intent resolution;

    public ResolvableApiException(Intent resolution, String message) {
        super(message);
        this.resolution = resolution;
    }

    public Intent getResolution() {
        return resolution;
    }

    /** Opens the resolution; its result comes back to the activity's onActivityResult. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        try {
            activity.startActivityForResult(resolution, requestCode);
        } catch (ActivityNotFoundException e) {
            throw new IntentSender.SendIntentException(e);
        }
    }
}
