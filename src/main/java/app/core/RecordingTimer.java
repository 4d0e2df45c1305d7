package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls back once a second on the main thread while started, so a recording screen can show the
 * elapsed time.
 */
public final class RecordingTimer {
    private static final long TICK_MS = 1000L;

    /** Told each second that passes. */
    public interface Callback {
        void onTick();
    }

    public final Callback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                callback.onTick();
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public RecordingTimer(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
