package app.listeners;

import android.os.Handler;

import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

public final class HandlerPostRunnable implements Runnable {

    public final facp_sales_tab_header_activity.LoadParams listener;

    public final android.os.Handler handler;

    public HandlerPostRunnable(facp_sales_tab_header_activity.LoadParams listener, Handler handler) {

        this.listener = listener;

        this.handler = handler;
    }

    /**
     * Does no work itself. It only queues a new StepRunnable, built from the listener with kind 3,
     * on the handler, so that work runs on the handler's thread.
     */
    @Override
    public final void run() {

        facp_sales_tab_header_activity.LoadParams listener = this.listener;

        Handler handler = this.handler;

        handler.post(new StepRunnable(listener, 3));
    }

}
