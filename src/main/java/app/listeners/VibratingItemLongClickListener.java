/*
 * Long-press handler for the checklist list. It gives a 100 ms vibration when a Vibrator was
 * supplied, passes the pressed row view to the activity's onClientSelected, and returns true so
 * the long press counts as consumed.
 */
package app.listeners;

import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.syleza.aurorasfa.activities.SCHP_CONTACT_CHECKLISTActivity;

public final class VibratingItemLongClickListener implements AdapterView.OnItemLongClickListener {

    public final SCHP_CONTACT_CHECKLISTActivity activity;
    public final Vibrator vibrator;

    public VibratingItemLongClickListener(SCHP_CONTACT_CHECKLISTActivity activity, Vibrator vibrator) {
        this.activity = activity;
        this.vibrator = vibrator;
    }

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (vibrator != null) {
            vibrator.vibrate(100L);
        }

        activity.onClientSelected(view);
        return true;
    }
}
