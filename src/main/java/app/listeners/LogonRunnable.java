/*
 * Calls AuroraLogonActivity.postToUi with the activity held by the given logon callback.
 */
package app.listeners;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;

public final class LogonRunnable implements Runnable {

   public final AuroraLogonActivity.LogonCallback holder;

    public LogonRunnable(AuroraLogonActivity.LogonCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AuroraLogonActivity.postToUi(holder.activity);
    }
}
