/*
 * Enter key handler for the inventory detail list. On key-down of Enter it saves the serial and
 * then starts the load task, and returns true so the key is consumed.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.syleza.aurorasfa.activities.INVM_INVENTORY_DET_LISTActivity;

public final class KeyEnterListener implements View.OnKeyListener
{
  public final INVM_INVENTORY_DET_LISTActivity activity;

  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    int i = INVM_INVENTORY_DET_LISTActivity.defaultValue;
    // Only ACTION_DOWN counts, so one press runs the save once and not again on key-up. Other keys
    // return false, so the view still handles them.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
    {
      activity.saveSerial();
      activity.startLoadTask();
      return true;
    }
    return false;
  }

  public KeyEnterListener(INVM_INVENTORY_DET_LISTActivity activity)
  {
    this.activity = activity;
  }
}
