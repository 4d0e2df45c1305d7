/*
 * Runnable with two jobs picked by kind. Kind 0 posts step 3 of a sales header refresh task to the
 * given Handler. Any other kind starts a BackgroundWorker with string parameters, and can lower
 * the current thread's priority first. Target and argument are untyped and each kind casts them,
 * so a mismatch throws ClassCastException when run() is called.
 */
package app.listeners;

import android.os.Handler;

import com.syleza.aurorasfa.activities.facp_sales_tab_header_activity;

import java.util.Objects;

public final class TaskRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                facp_sales_tab_header_activity.RefreshTask task = (facp_sales_tab_header_activity.RefreshTask) target;
                Handler handler = (Handler) argument;
                Objects.requireNonNull(task);
                // Posting makes step 3 run on the handler's thread instead of the thread running
                // this runnable.
                handler.post(new StepRunnable(task, 3));
                break;
            }
            default: {
                BackgroundWorker worker = (BackgroundWorker) target;
                String[] params = (String[]) argument;
                Objects.requireNonNull(worker);
                try {
                    // This lowers whichever thread runs this, and the priority is not restored
                    // afterwards.
                    if (worker.lowPriority) {
                        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    }
                    worker.execute(params);
                } catch (Exception e) {
                    // Failures from starting the worker are printed and not rethrown.
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public TaskRunnable2(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
}
