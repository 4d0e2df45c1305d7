/*
 * Shared dialog button listeners, with one static instance for each kind from 0 to 4. Only kind 2
 * acts on the dialog, by cancelling it. The other kinds read a static field of an activity and
 * return. An AlertDialog button still dismisses its dialog after the listener returns, so those
 * kinds just let the click close the dialog. Callers are meant to pass the static instances,
 * chosen by name, as button listeners.
 */
package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.HLDM_ISSTASKMapsActivity;
import com.syleza.aurorasfa.activities.HoneywellPrintActivity;
import com.syleza.aurorasfa.activities.SCHM_TASKActivity;
import com.syleza.aurorasfa.activities.SCHP_SURVEY_CLTEActivity;

public final class SimpleDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public static final SimpleDialogClickListener mainMenuOpener = new SimpleDialogClickListener(0);
    public static final SimpleDialogClickListener taskMapOpener = new SimpleDialogClickListener(1);
    public static final SimpleDialogClickListener printCanceller = new SimpleDialogClickListener(2);
    public static final SimpleDialogClickListener scheduleTaskOpener = new SimpleDialogClickListener(3);
    public static final SimpleDialogClickListener surveyOpener = new SimpleDialogClickListener(4);

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                int orientation = AuroraMainMenuActivity.orientation;
                break;
            }
            case 1: {
                int requestSettingsCode = HLDM_ISSTASKMapsActivity.REQUEST_SETTINGS_CODE;
                break;
            }
            case 2: {
                int printFlag = HoneywellPrintActivity.printFlag;
                // cancel() runs the dialog's OnCancelListener, if one is set, before it closes. No
                // other kind reaches this path.
                dialog.cancel();
                break;
            }
            case 3: {
                int defaultCode = SCHM_TASKActivity.DEFAULT_CODE;
                break;
            }
            default: {
                int defaultValue = SCHP_SURVEY_CLTEActivity.defaultValue;
                break;
            }
        }
    }

    public SimpleDialogClickListener(int kind) {
        this.kind = kind;
    }
}
