package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;

import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.SCHP_READER_PHOTOActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

import app.core.ContextMenuBuilder;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * Each callback casts the activity to a different class, so an instance only works for the
 * callback that matches the activity it was built with.
 */
public final class LocationCallbackHandler implements GoogleMap.OnMapLongClickListener,
        ContextMenuBuilder.ContactSelectListener, OnFailureListener {
    private final Activity activity;

    @Override
    public final void onFailure(Exception e) {
        SpeedMapsActivity context = (SpeedMapsActivity) activity;
        int ZERO_VALUE = SpeedMapsActivity.ZERO_VALUE;
        Objects.requireNonNull(context);
        // Only settings-resolution errors prompt the user and others are ignored. OK starts the
        // resolution; Cancel reaches the default branch of OrderOptionsListener through kind 7,
        // which only logs.
        if (e instanceof ResolvableApiException) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Continious Location Request");
            builder.setMessage("This request is essential to get location update continiously");
            // This dialog is discarded. show() builds a new one that includes the buttons set
            // afterwards.
            builder.create();
            builder.setPositiveButton("OK", new GpsResolutionDialogListener(context, e));
            builder.setNegativeButton("Cancel", new OrderOptionsListener(context, 7));
            builder.show();
        }
    }

    public LocationCallbackHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemIndexSelected(int requestCode) {
        SCHP_READER_PHOTOActivity context0 = (SCHP_READER_PHOTOActivity) activity;
        Uri uri = SCHP_READER_PHOTOActivity.photoUri;
        // requestCode is forwarded unchanged as a menu item id.
        context0.handleMenuItem(requestCode);
    }

    @Override
    public final void onMapLongClick(LatLng point) {
        HLDM_ISSTASKMapsActivity context = (HLDM_ISSTASKMapsActivity) activity;
        int rEQUEST_SETTINGS_CODE1 = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
        Objects.requireNonNull(context);
        context.setLogText("Long Click on " + point.latitude + "-" + point.longitude);
    }
}
