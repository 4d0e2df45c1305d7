/*
 * Handles the negative button of a permission rationale dialog by telling the waiting permission
 * request that the user declined. The kind only picks which activity class's static field is read
 * first; every branch then casts the host to PermissionCallbackImpl and calls onResult(false).
 */
package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.SpeedActivityGps;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import permissions.PermissionRequest.PermissionCallbackImpl;
import permissions.PermissionRationaleCallback;

public final class ActivityDenyClickListener implements android.content.DialogInterface.OnClickListener
{
    public final int kind;
    /**
     * The host must be a PermissionCallbackImpl by click time, or the cast in onClick throws
     * ClassCastException.
     */
    public final PermissionRationaleCallback.DialogHost target;

    public ActivityDenyClickListener(PermissionRationaleCallback.DialogHost host, int kind)
    {
        this.kind = kind;
        target = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (kind)
        {
            case 0:
                PermissionRationaleCallback.DialogHost host = target;
                int classInit = AuroraMainMenuActivity.orientation;
                ((PermissionCallbackImpl)host).onResult(false);
                break;

            case 1:
                host = target;
                classInit = SpeedActivityGps.orientation;
                ((PermissionCallbackImpl)host).onResult(false);
                break;

            // Kinds other than 0 and 1, such as the 2 and 3 passed by the rationale callbacks,
            // land here.
            default:
                host = target;
                classInit = SpeedMapsActivity.ZERO_VALUE;
                ((PermissionCallbackImpl)host).onResult(false);
        }
    }
}
