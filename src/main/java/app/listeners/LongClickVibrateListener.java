/*
 * Gives a 100 ms vibration when a list item is long-pressed and reports the press as handled.
 */
package app.listeners;

import com.syleza.aurorasfa.activities.DISP_TRUCK_CHECKLISTActivity;

public final class LongClickVibrateListener implements android.widget.AdapterView.OnItemLongClickListener {

    public final DISP_TRUCK_CHECKLISTActivity activity;
    public final android.os.Vibrator vibrator;

    public LongClickVibrateListener(DISP_TRUCK_CHECKLISTActivity activity, android.os.Vibrator vibrator) {
        this.activity = activity;
        this.vibrator = vibrator;
    }

    @Override
    public boolean onItemLongClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        int defaultIndex = DISP_TRUCK_CHECKLISTActivity.DEFAULT_INDEX;
        // A null vibrator skips the vibration, but the long press is still consumed.
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
        // Returning true marks the long press as consumed, so the item's normal click does not
        // follow it.
        return true;
    }
}
