package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.syleza.aurorasfa.activities.INVM_DPROM_ESCActivity;

public final class EmptyItemClickListener
  implements AdapterView.OnItemClickListener
{
  /**
   * One shared instance is enough. A click only reads a static value and does nothing else.
   */
  public static final EmptyItemClickListener instance = new EmptyItemClickListener();

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    int i = INVM_DPROM_ESCActivity.defaultValue;
  }
}
