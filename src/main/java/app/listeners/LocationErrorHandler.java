/*
 * Failure callback for a location-settings check on the task map screen. It asks the user to
 * continue through a dialog. OK builds a ResolutionClickListener with the activity and the
 * exception, and Cancel builds a MapsDialogClickListener with action 1.
 */
package app.listeners;

import android.app.AlertDialog;

import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;

import java.util.Objects;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Only a ResolvableApiException produces a dialog. Every other location error is
 * ignored.
 */
public final class LocationErrorHandler implements OnFailureListener {

    public final HLDM_ISSTASKMapsActivity activity;

    public LocationErrorHandler(HLDM_ISSTASKMapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        HLDM_ISSTASKMapsActivity act = this.activity;
        int i = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
        // requireNonNull throws before any dialog is built if no activity was supplied.
        Objects.requireNonNull(act);

        if (exception instanceof ResolvableApiException) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder.setTitle("Continious Location Request");
            builder.setMessage("This request is essential to get location update continiously");
            builder.create();
            // The buttons are set after create(), but show() on the builder creates the dialog
            // again, so the shown dialog carries both buttons.
            builder.setPositiveButton("OK", new ResolutionClickListener(act, exception));
            builder.setNegativeButton("Cancel", new MapsDialogClickListener(act, 1));
            builder.show();
        }
    }
}
