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
    // kind selects the type that target is cast to: 0 and 1 each have their own type, and any
    // other value uses the sales-detail task.
    switch (kind)
    {
    case 0:
    {
      AuroraMainMenuActivity.IdleState localIdleState = (AuroraMainMenuActivity.IdleState)target;
      Handler localHandler1 = handler;
      // Posting to handler makes the follow-up run on that handler's thread, not on the thread
      // that called run().
      localHandler1.post(new StepRunnable(localIdleState, 1));
      return;
    }
    case 1:
    {
      INVP_PROMOTIONActivity.DataLoadTask localDataLoadTask = (INVP_PROMOTIONActivity.DataLoadTask)target;
      Handler localHandler2 = handler;
      localHandler2.post(new StepRunnable(localDataLoadTask, 3));
      return;
    }
    default:
    {
      facp_sales_tab_detail_activity.SalesDetailTask localSalesDetailTask = (facp_sales_tab_detail_activity.SalesDetailTask)target;
      Handler localHandler3 = handler;
      localHandler3.post(new StepRunnable(localSalesDetailTask, 4));
      return;
    }
    }
  }

  public PostRunnable(Object paramObject, Handler paramHandler, int paramInt)
  {
    kind = paramInt;
    target = paramObject;
    handler = paramHandler;
  }
}
