/*
 * Dialog button listener for the maps screen that starts the Google Play services resolution flow
 * for a failed request. The stored exception must be a ResolvableApiException; any other type
 * fails the cast with an uncaught ClassCastException. A SendIntentException from starting the flow
 * is only logged, and the button pressed is ignored.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;

public final class ResolutionClickListener implements DialogInterface.OnClickListener {

    public final HLDM_ISSTASKMapsActivity activity;
    public final Exception exception;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HLDM_ISSTASKMapsActivity activity = this.activity;
        Exception exception = this.exception;
        try {
            // Start the resolution flow for the failed request; the answer comes back to
            // onActivityResult under request code 102.
            ResolvableApiException rae = (ResolvableApiException) exception;
            rae.startResolutionForResult(activity, 102);
        } catch (IntentSender.SendIntentException sie) {
            sie.printStackTrace();
        }
    }

    public ResolutionClickListener(HLDM_ISSTASKMapsActivity activity, Exception exception) {
        this.activity = activity;
        this.exception = exception;
    }
}
