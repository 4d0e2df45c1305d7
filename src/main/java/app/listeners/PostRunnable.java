/*
 * Runnable whose only job is to post a StepRunnable to the handler, so the real step runs later on
 * the handler's thread. kind 0 expects an idle state and posts step 1, and kind 1 expects the
 * promotion load task and posts step 3. Any other kind expects the sales-detail task and posts
 * step 4. A target that does not match its kind fails the cast in run().
 */
package app.listeners;

import android.os.Handler;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.INVP_PROMOTIONActivity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

public final class PostRunnable implements Runnable
{
  public final int kind;
  public final Object target;
  public final Handler handler;

  @Override
  public final void run()
  {
    switch (kind)
    {
    case 0:
    {
      AuroraMainMenuActivity.IdleState idleState = (AuroraMainMenuActivity.IdleState)target;
      handler.post(new StepRunnable(idleState, 1));
      return;
    }
    case 1:
    {
      INVP_PROMOTIONActivity.DataLoadTask loadTask = (INVP_PROMOTIONActivity.DataLoadTask)target;
      handler.post(new StepRunnable(loadTask, 3));
      return;
    }
    default:
    {
      facp_sales_tab_detail_activity.SalesDetailTask detailTask = (facp_sales_tab_detail_activity.SalesDetailTask)target;
      handler.post(new StepRunnable(detailTask, 4));
      return;
    }
    }
  }

  public PostRunnable(Object target, Handler handler, int kind)
  {
    this.kind = kind;
    this.target = target;
    this.handler = handler;
  }
}
