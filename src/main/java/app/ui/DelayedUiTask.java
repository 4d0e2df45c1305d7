package app.ui;

import android.app.Activity;

import java.util.TimerTask;

/**
 * TimerTask.run executes on the timer's thread, so the save is handed to the UI thread.
 * owner.context must be an Activity; otherwise the exception is swallowed and nothing is saved.
 */
public final class DelayedUiTask extends TimerTask {
  public final QuantityEditor owner;
  public final QuantityEditor.QuantityRow row;
  public final double amount;

  public DelayedUiTask(QuantityEditor owner, QuantityEditor.QuantityRow row, double amount) {
    this.owner = owner;
    this.row = row;
    this.amount = amount;
  }

  @Override
  public void run() {
    try {
      Activity activity = (Activity) owner.context;
      QuantityEditor.QuantityRow row = this.row;
      double amount = this.amount;
      activity.runOnUiThread(new SaveRunnable(this, row, amount));
    } catch (Exception ignored) {
    }
  }
}
