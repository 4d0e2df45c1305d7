/*
 * Supplies reusable dialog button handlers: five shared instances, each with a kind that decides
 * what a click does. Kinds 1, 3 and 4 close the dialog themselves, while kinds 0 and 2 only read a
 * static field; for AlertDialog buttons the platform still closes the dialog after the click.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.Facp_salesh_help;
import com.syleza.aurorasfa.activities.SCHP_NOEFFECT_CAUS;
import com.syleza.aurorasfa.activities.SCHR_TASK_VIS_LISTActivity;

import app.ui.CollectionDocAdapter;

public final class DialogButtonListener implements android.content.DialogInterface.OnClickListener
{
    /**
     * Shared singletons; the class keeps no mutable state, so one instance can serve any number of
     * dialogs.
     */
    public static final DialogButtonListener MAIN_MENU = new DialogButtonListener(0);
    public static final DialogButtonListener DISMISS   = new DialogButtonListener(1);
    public static final DialogButtonListener NOTHING   = new DialogButtonListener(2);
    public static final DialogButtonListener CANCEL    = new DialogButtonListener(3);
    public static final DialogButtonListener CANCEL_ALT = new DialogButtonListener(4);

    public final int kind;

    public DialogButtonListener(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (kind)
        {
            case 0:
                int classInit = AuroraMainMenuActivity.orientation;
                break;
            case 1:
                classInit = Facp_salesh_help.ZERO_VALUE;
                dialog.dismiss();
                break;
            case 2:
                classInit = SCHP_NOEFFECT_CAUS.DEFAULT_FLAG;
                break;
            case 3:
                classInit = SCHR_TASK_VIS_LISTActivity.ZERO_VALUE;
                // cancel, unlike dismiss, also fires the dialog's OnCancelListener before closing
                // it.
                dialog.cancel();
                break;
            default:
                classInit = CollectionDocAdapter.DEFAULT_POSITION;
                dialog.cancel();
        }
    }
}
