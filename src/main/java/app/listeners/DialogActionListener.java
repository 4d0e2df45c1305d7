/*
 * Routes a dialog click to one of several screens or to the promotion list adapter, picking the
 * branch by actionId and casting the untyped target to whatever that branch expects. Ids 0 to 4
 * each have their own target type, and any other id treats the target as a PromoAdapter whose
 * context is the promotion screen. The which argument is read only by the map type branch.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.ui.PromoAdapter;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.GoogleMapActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.INVP_PROMOTIONActivity;
import com.syleza.aurorasfa.activities.MSG_NOTIFY_LISTActivity;
import com.syleza.aurorasfa.activities.SCHM_CONTACTActivity;
import com.syleza.aurorasfa.activities.SURR_RESPONCE_TYPE2_GPSActivity;

/**
 * Dialog click listener shared by several screens.
 * A single class handles different actions via a mode int.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int actionId;

    public DialogActionListener(Object target, int actionId) {
        this.target = target;
        this.actionId = actionId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 0: {
                // open the notification list
                AuroraMainMenuActivity.NotificationState state =
                        (AuroraMainMenuActivity.NotificationState) target;
                state.host.stopLocationUpdates();
                Intent intent = new Intent(state.host, MSG_NOTIFY_LISTActivity.class);
                state.host.startActivity(intent);
                break;
            }
            case 1: {
                // map type selection
                GoogleMapActivity mapActivity = (GoogleMapActivity) target;
                // The chosen item index maps to a map type one higher: item 1 gives type 2, item 3
                // gives type 4, and item 0 or any index outside 1 to 3 falls back to type 1.
                switch (which) {
                    case 1: mapActivity.map.setMapType(2); break;
                    case 2: mapActivity.map.setMapType(3); break;
                    case 3: mapActivity.map.setMapType(4); break;
                    default: mapActivity.map.setMapType(1); break;
                }
                dialog.dismiss();
                break;
            }
            case 2: {
                // cancel dialog
                HLDM_ISSTASKMapsActivity taskMapsActivity = (HLDM_ISSTASKMapsActivity) target;
                taskMapsActivity.setLogText("Cancelado Inicio");
                break;
            }
            case 3: {
                // SCHM_CONTACTActivity — open location settings
                SCHM_CONTACTActivity contactActivity = (SCHM_CONTACTActivity) target;
                // Request code 1 identifies this return when the settings screen closes and the
                // contact activity receives its result.
                contactActivity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
                break;
            }
            case 4: {
                // close the activity
                SURR_RESPONCE_TYPE2_GPSActivity gpsActivity =
                        (SURR_RESPONCE_TYPE2_GPSActivity) target;
                gpsActivity.finish();
                break;
            }
            default: {
                // refresh the promo list and recreate the promotion screen
                PromoAdapter adapter = (PromoAdapter) target;
                // The adapter is notified before recreating, so a recreate that throws still
                // leaves the refreshed list on screen; the cast below throws ClassCastException if
                // the adapter's context is another activity.
                adapter.notifyDataSetChanged();
                Activity promoActivity = (INVP_PROMOTIONActivity) adapter.context;
                try {
                    promoActivity.recreate();
                } catch (Exception e) {
                    // a failed recreation is ignored
                }
                break;
            }
        }
    }
}
