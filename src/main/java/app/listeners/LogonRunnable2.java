package app.listeners;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;

import app.helpers.TrackingHelper;

public final class LogonRunnable2 implements Runnable {

    public final String user;
    public final String password;
    public final AuroraLogonActivity.LogonCallback task;

    public LogonRunnable2(AuroraLogonActivity.LogonCallback task, String user, String password) {
        this.task = task;
        this.user = user;
        this.password = password;
    }

    /**
     * Runs off the UI thread. Any exception during validation counts as a failed logon. The result
     * is passed to onAuthResult on the UI thread.
     */
    @Override
    public final void run() {
        try {
            String[] credentials = {user, password};
            try {
                task.logonOk = TrackingHelper.validateRecord(task.activity, AuroraLogonActivity.wsPath, credentials[0], credentials[1]);
            } catch (Exception e) {
                e.printStackTrace();
                task.logonOk = false;
            }
            // The result updates views and starts the menu, so it runs on the UI thread.
            task.activity.runOnUiThread(() -> task.onAuthResult(task.logonOk));
            task.activity.runOnUiThread(new LogonRunnable(task));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
