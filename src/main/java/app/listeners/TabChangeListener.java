/*
 * Keeps the sales header totals current: whenever "Tab1" is selected, the tab host's current
 * activity is cast to the header activity and told to update its totals. A failed cast or update
 * is printed and ignored, and other tab ids do nothing.
 */
package app.listeners;

import android.widget.TabHost;

import com.syleza.aurorasfa.activities.FACP_SALESActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

public final class TabChangeListener implements TabHost.OnTabChangeListener
{
  public final FACP_SALESActivity salesActivity;

  @Override
  public final void onTabChanged(String tabId)
  {
    int i = FACP_SALESActivity.DEFAULT_TAB_INDEX;
    if (tabId.equals("Tab1"))
    {
      try
      {
        ((facp_sales_tab_header_activity)salesActivity.getCurrentActivity()).updateTotals();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public TabChangeListener(FACP_SALESActivity salesActivity)
  {
    this.salesActivity = salesActivity;
  }
}
