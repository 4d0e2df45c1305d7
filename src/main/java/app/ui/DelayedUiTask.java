package app.ui;

import android.app.Activity;

import java.util.TimerTask;

/**
 * TimerTask.run executes on the timer's thread, so the save is handed to the UI thread.
 * owner.ctx must be an Activity; otherwise the exception is swallowed and nothing is saved.
 */
public final class DelayedUiTask extends TimerTask {
  public final SubItemAdapter owner;
  public final SubItemAdapter.SubItemHolder row;
  public final double amount;

  public DelayedUiTask(SubItemAdapter owner, SubItemAdapter.SubItemHolder row, double amount) {
    this.owner = owner;
    this.row = row;
    this.amount = amount;
  }

  @Override
  public void run() {
    try {
      Activity activity = (Activity) owner.ctx;
      activity.runOnUiThread(new SaveRunnable(this, row, amount));
    } catch (Exception ignored) {
    }
  }
}
