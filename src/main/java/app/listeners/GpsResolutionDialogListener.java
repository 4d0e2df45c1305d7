package app.listeners;

import android.content.DialogInterface;
import android.content.IntentSender;

import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import java.util.Objects;

import com.google.android.gms.common.api.ResolvableApiException;

/**
 * Positive button of the location settings dialog. The stored exception must be a
 * ResolvableApiException, or the cast in onClick throws ClassCastException.
 */
public final class GpsResolutionDialogListener implements DialogInterface.OnClickListener {

    private final SpeedMapsActivity activity;
    private final Exception exception;

    public final void onClick(DialogInterface dialog, int which) {
        SpeedMapsActivity context = activity;
        Exception exp = exception;
        int ZERO_VALUE = SpeedMapsActivity.ZERO_VALUE;

        Objects.requireNonNull(context);

        ResolvableApiException exception = (ResolvableApiException) exp;
        try {
            exception.startResolutionForResult(context, SpeedMapsActivity.REQUEST_CHECK_SETTINGS);
        } catch (IntentSender.SendIntentException sendEx) {
            // A failed resolution intent is only printed and the user gets no further feedback.
            sendEx.printStackTrace();
        }
    }

    public GpsResolutionDialogListener(SpeedMapsActivity activity, Exception exception) {
        this.activity = activity;
        this.exception = exception;
    }
}
