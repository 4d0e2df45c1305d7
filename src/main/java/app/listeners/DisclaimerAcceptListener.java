package app.listeners;

import android.content.DialogInterface;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;

/**
 * "Accept" button of the disclaimer dialog in AuroraLogonActivity.
 * Stores the acceptance and recreates the activity.
 */
public final class DisclaimerAcceptListener implements DialogInterface.OnClickListener {

    public final AuroraLogonActivity activity;
    public final boolean[] checked;

    /**
     * checked is a one-element array shared with the caller so the accept can be reported back;
     * only index 0 is written.
     */
    public DisclaimerAcceptListener(AuroraLogonActivity activity, boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        (activity.prefsEditor = activity.appPrefs.edit()).putString("DISCLAIMER", "YES");
        activity.prefsEditor.apply();
        checked[0] = true;
        try {
            activity.recreate();
        } catch (Exception e) {
            // a failed recreation is ignored
        }
    }
}
