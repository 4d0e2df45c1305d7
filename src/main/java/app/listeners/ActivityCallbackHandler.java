/*
 * Adapts one activity reference to three unrelated callbacks: a contact menu selection, a
 * permission rationale request and a map info-window click. Each callback casts the stored
 * activity to the one type it expects, so an instance should only be registered for the callbacks
 * that match the activity it wraps. Any other pairing throws ClassCastException when that callback
 * fires.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;

import com.syleza.aurorasfa.activities.SCHM_CONTACTActivity;
import com.syleza.aurorasfa.activities.SpeedActivityGps;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import app.core.ContextMenuBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import permissions.PermissionRationaleCallback;
import app.sales.ContactInfo;

/**
 * Listener compartido que atiende:
 * la seleccion de un contacto en {@link SCHM_CONTACTActivity},
 * la explicacion de un permiso en {@link SpeedActivityGps}
 * y el clic sobre un marcador en {@link SpeedMapsActivity}
 */
public final class ActivityCallbackHandler implements ContextMenuBuilder.ContactSelectListener, PermissionRationaleCallback,
        GoogleMap.OnInfoWindowClickListener {
    public final Activity activity;

    public ActivityCallbackHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemIndexSelected(int menuItemId) {
        // The selected menu item id is passed through unchanged to the contact activity's own menu
        // handling.
        SCHM_CONTACTActivity activity = (SCHM_CONTACTActivity) this.activity;

        activity.handleMenuItem(menuItemId);
    }

    @Override
    public void showPermissionRationale(final DialogHost callback) {
        SpeedActivityGps activity = (SpeedActivityGps) this.activity;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle("Permission needed");
        alertDialog.setMessage("This app realy need to use this permission, you wont to authorize it?");
        // Confirming hands the host to a kind-1 PermissionDialogClickListener, which casts it to
        // PermissionRequest.PermissionCallbackImpl and calls proceed(true).
        alertDialog.setPositiveButton("OK", new PermissionDialogClickListener(callback, 1));
        alertDialog.setNegativeButton("NOT NOW", new ActivityDenyClickListener(callback, 1));
        alertDialog.show();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        SpeedMapsActivity activity = (SpeedMapsActivity) this.activity;
        try {
            // A marker absent from markerRecords yields null and nothing happens. Any exception
            // inside this block, including a failed cast of the stored record, ends the call
            // without effect.
            ContactInfo contactInfo = (ContactInfo) activity.markerRecords.get(marker);
            if (contactInfo != null) {
                activity.openContactInfo(contactInfo);
                activity.logMessage(contactInfo.name);
            }
        } catch (Exception ex) {
        }
    }

}
