package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.SCHM_VISITOR_LISTMapActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.VoiceMessageActivity;
import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

import app.core.RecordingTimer;
import app.sales.InventoryItem2;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import permissions.PermissionRationaleCallback;

/**
 * One object serves several callbacks, and each method casts the activity to a different class. An
 * instance therefore only works for the callback that matches the activity it was built with.
 */
public final class RecorderCallback implements PermissionRationaleCallback,
        GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLongClickListener, RecordingTimer.Callback {

    private final Activity activity;

    public RecorderCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void showPermissionRationale(PermissionRationaleCallback.DialogHost host) {
        AuroraMainMenuActivity context = (AuroraMainMenuActivity) activity;
        int orientation = AuroraMainMenuActivity.orientation;
        Objects.requireNonNull(context);
        // The user's choice is passed back to host through the two button listeners. Built and
        // shown in one chain.
        new AlertDialog.Builder(context)
                .setTitle("Permission needed")
                .setMessage("This app realy need to use this permission, you wont to authorize it?")
                .setPositiveButton("OK", new PermissionDialogClickListener(host, 0))
                .setNegativeButton("NOT NOW", new ActivityDenyClickListener(host, 0)).show();
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
        SCHM_VISITOR_LISTMapActivity context = (SCHM_VISITOR_LISTMapActivity) activity;
        InventoryItem2 klass = SCHM_VISITOR_LISTMapActivity.selectedAgent;
        Objects.requireNonNull(context);
        try {
            // A marker missing from markerVisits, or a failing openContactInfo, is ignored
            // silently.
            context.openContactInfo((InventoryItem2) context.markerVisits.get(marker));
        } catch (Exception error) {
        }
    }

    @Override
    public final void onTick() {
        VoiceMessageActivity context = (VoiceMessageActivity) activity;
        // One more second of recording, shown as mm:ss.
        context.timerSeconds++;
        context.timeText.setText(String.format(java.util.Locale.US, "%02d:%02d",
                context.timerSeconds / 60, context.timerSeconds % 60));
    }

    @Override
    public final void onMapLongClick(LatLng point) {
        SpeedMapsActivity context = (SpeedMapsActivity) activity;
        int ZERO_VALUE = SpeedMapsActivity.ZERO_VALUE;
        Objects.requireNonNull(context);
        // Only logs the pressed point; the map itself is not changed.
        context.logMessage("Long Click on " + point.latitude + "-" + point.longitude);
    }
}
