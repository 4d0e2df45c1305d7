package app.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.syleza.aurorasfa.activities.INVM_INVENTORY_DET_LISTActivity;

public final class KeyEnterListener implements View.OnKeyListener
{
  public final INVM_INVENTORY_DET_LISTActivity activity;

  @Override
  public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    INVM_INVENTORY_DET_LISTActivity localINVM_INVENTORY_DET_LISTActivity = activity;
    int i = INVM_INVENTORY_DET_LISTActivity.defaultValue;
    // 0: ACTION_DOWN, 66: KEYCODE_ENTER
    if ((paramKeyEvent.getAction() == 0) && (paramInt == 66))
    {
      // The serial is saved before the load task starts.
      localINVM_INVENTORY_DET_LISTActivity.saveSerial();
      localINVM_INVENTORY_DET_LISTActivity.startLoadTask();
      // Only the Enter key-down is consumed. Key-up and all other keys pass on to the view.
      return true;
    }
    return false;
  }

  public KeyEnterListener(INVM_INVENTORY_DET_LISTActivity paramINVM_INVENTORY_DET_LISTActivity)
  {
    activity = paramINVM_INVENTORY_DET_LISTActivity;
  }
}
