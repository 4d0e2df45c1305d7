/*
 * List item clicks are accepted and ignored; one shared static instance can serve every list that
 * needs a do-nothing handler.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.syleza.aurorasfa.activities.INVM_DPROM_ESCActivity;

public final class EmptyItemClickListener
  implements AdapterView.OnItemClickListener
{
  public static final EmptyItemClickListener instance = new EmptyItemClickListener();

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    int i = INVM_DPROM_ESCActivity.defaultValue;
  }
}
