/*
 * Maps a kind code to a dialog button action, and the seven shared constants cover kinds 0 to 6.
 * An instance holds nothing but kind, so one constant can serve any number of dialogs.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.SCHP_OTHERJOB_VIS;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public static final DialogClickHandler DISMISS_HELP   = new DialogClickHandler(0);
    public static final DialogClickHandler CANCEL_CONTACT = new DialogClickHandler(1);
    public static final DialogClickHandler CANCEL_TASK    = new DialogClickHandler(2);
    public static final DialogClickHandler DISMISS_OTHER_JOB = new DialogClickHandler(3);
    public static final DialogClickHandler SUPERVISOR_CLICK = new DialogClickHandler(4);
    public static final DialogClickHandler SPEED_MAPS_CLICK = new DialogClickHandler(5);
    public static final DialogClickHandler SALES_DETAIL_CLICK = new DialogClickHandler(6);

    public final int kind;

    public DialogClickHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (kind) {

            case 0:
                dialog.dismiss();
                break;

            // Unlike dismiss, cancel also runs any cancel listener set on the dialog, so kinds 1
            // and 2 reach that listener.
            case 1:
                dialog.cancel();
                break;

            case 2:
                dialog.cancel();
                break;

            case 3:
                // Clears the activity's static messageShown flag before the dialog goes away. A
                // kind outside 0 to 6 matches no case and does nothing.
                SCHP_OTHERJOB_VIS.messageShown = false;
                dialog.dismiss();
                break;

            // nothing to do for these buttons
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
        }
    }
}
