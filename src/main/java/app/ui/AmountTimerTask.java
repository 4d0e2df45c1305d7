/*
 * Runs from a timer off the UI thread and posts an ApplyAmountTask, carrying the row holder and
 * amount, to the UI thread. The owner adapter's context must be an Activity; if the cast or the
 * post fails, the exception is dropped and nothing is applied.
 */
package app.ui;

import android.app.Activity;

import java.util.TimerTask;

public final class AmountTimerTask extends TimerTask {
    public final InvSubItemAdapter owner;
    public final InvSubItemAdapter.InvSubItemHolder holder;
    public final double amount;

    public AmountTimerTask(InvSubItemAdapter owner, InvSubItemAdapter.InvSubItemHolder holder, double amount) {
        this.owner = owner;
        this.holder = holder;
        this.amount = amount;
    }

    @Override
    public void run() {
        try {
            ((Activity) this.owner.context).runOnUiThread(new ApplyAmountTask(this, this.holder, this.amount));
        } catch (Exception ignored) {
        }
    }
}
