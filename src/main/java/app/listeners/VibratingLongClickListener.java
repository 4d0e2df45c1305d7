/*
 * Long-press handler for the contact list. It vibrates for 100 ms when a vibrator was supplied,
 * since null is allowed, then opens contact info for the pressed row with the flag true. Returning
 * true consumes the press.
 */
package app.listeners;

import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;

public final class VibratingLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  public final SCHM_CONTACT_LISTActivity activity;
  public final Vibrator vibrator;

  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    int i = SCHM_CONTACT_LISTActivity.UNSET_VALUE;
    if (vibrator != null)
      vibrator.vibrate(100L);
    activity.openContactInfo(view, true);
    return true;
  }

  public VibratingLongClickListener(SCHM_CONTACT_LISTActivity activity, Vibrator vibrator)
  {
    this.activity = activity;
    this.vibrator = vibrator;
  }
}
