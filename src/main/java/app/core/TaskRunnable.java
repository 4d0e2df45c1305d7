package app.core;

import app.helpers.LocationTask;

/**
 * Runs a LocationTask with its string arguments on the thread it is given to.
 */
public final class TaskRunnable implements Runnable {
    public final LocationTask task;
    public final String[] params;
    public final int kind;

    public TaskRunnable(LocationTask task, String[] params, int kind) {
        this.task = task;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public void run() {
        task.run(params);
    }
}
