/*
 * Sets the print activity's action button to the enabled flag captured at construction; it touches
 * a view, so it must run on the UI thread, for example through runOnUiThread.
 */
package app.listeners;

import com.syleza.aurorasfa.activities.HoneywellPrintActivity;

public final class EnableViewRunnable implements Runnable {
    public final HoneywellPrintActivity activity;
    public final boolean enabled;

    public EnableViewRunnable(HoneywellPrintActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        HoneywellPrintActivity honeywellPrintActivity = this.activity;
        boolean enabled = this.enabled;
        honeywellPrintActivity.actionButton.setEnabled(enabled);
    }
}
