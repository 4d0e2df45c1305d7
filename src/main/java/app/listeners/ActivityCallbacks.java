/*
 * Wraps one Activity and serves three callback interfaces, each of which casts that activity to a
 * different concrete class. An instance therefore works only through the interface that matches
 * the activity it was built with. An upload result goes to showToast, a map click becomes a
 * coordinate line in the activity's log text, and a successful location-settings check starts
 * location updates.
 */
package app.listeners;

import android.app.Activity;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.google.android.gms.maps.model.LatLng;

import app.core.DeviceUtils;
import app.core.UploadCallback;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Callback implementations for several activities.
 * Supports: UploadCallback (AuroraMainMenuActivity),
 *           MapClickListener (HLDM_ISSTASKMapsActivity),
 *           ResultListener (SpeedMapsActivity)
 */
public final class ActivityCallbacks implements
        UploadCallback,
        GoogleMap.OnMapClickListener,
        OnSuccessListener<Object> {

    /**
     * Shared by all three callbacks; it is set once in the constructor and cast again on each
     * call.
     */
    public final Activity activity;

    public ActivityCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadComplete(String text) {
        // The cast sits outside the try, so a wrong activity type throws ClassCastException to the
        // caller instead of producing a toast.
        AuroraMainMenuActivity typed = (AuroraMainMenuActivity) activity;
        int orientation = AuroraMainMenuActivity.orientation;
        try {
            // If showing the text throws, the exception message is shown instead; a second failure
            // is not caught.
            DeviceUtils.showToast(typed, text);
        } catch (Exception e) {
            DeviceUtils.showToast(typed, e.getMessage());
        }
    }

    @Override
    public void onMapClick(LatLng target) {
        HLDM_ISSTASKMapsActivity typed = (HLDM_ISSTASKMapsActivity) activity;
        int requestSettingsCode = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
        // For a click at 4.5, -74.1 the log reads "Click on 4.5--74.1", because the separator is a
        // plain hyphen and a negative longitude adds its own minus sign.
        typed.setLogText("Click on " + target.latitude + "-" + target.longitude);
    }

    /**
     * activity must be a SpeedMapsActivity, and adapter a LocationSettingsResponse, or a cast
     * throws.
     */
    @Override
    public void onSuccess(Object adapter) {
        SpeedMapsActivity typed = (SpeedMapsActivity) activity;
        LocationSettingsResponse result = (LocationSettingsResponse) adapter;
        int zeroValue = SpeedMapsActivity.ZERO_VALUE;
        // Location updates are started only from this success path of the settings check.
        typed.startLocationUpdates();
    }
}
