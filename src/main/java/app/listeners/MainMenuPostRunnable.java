package app.listeners;

import android.os.Handler;

import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;

/**
 * When run, it posts a kind-0 DataLoadRunnable for the notification state onto the handler. That
 * work then runs on the handler's thread, not the caller's.
 */
public final class MainMenuPostRunnable implements Runnable {

   public final AuroraMainMenuActivity.NotificationState menu;
   public final Handler handler;

    public MainMenuPostRunnable(AuroraMainMenuActivity.NotificationState menu, Handler handler) {
        this.menu = menu;
        this.handler = handler;
    }

    @Override
    public void run() {
       final AuroraMainMenuActivity.NotificationState menuRef = menu;
       final Handler handlerRef = handler;

        handlerRef.post(new DataLoadRunnable(menuRef, 0));
    }
}
