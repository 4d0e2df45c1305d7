package app.listeners;

/**
 * Work that TaskRunnable2 runs off the main thread with its string arguments; lowPriority drops
 * the thread to the minimum priority first.
 */
public abstract class BackgroundWorker {
    public boolean lowPriority;

    public abstract void execute(String... params);
}
