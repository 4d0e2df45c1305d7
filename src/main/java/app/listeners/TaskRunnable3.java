package app.listeners;

import android.os.AsyncTask;
import android.view.View;

import com.syleza.aurorasfa.activities.AuroraLogonActivity;
import com.syleza.aurorasfa.activities.INVR_ITM_FEATUREActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import app.core.ChatPollTask;

public final class TaskRunnable3 implements Runnable {

    // selects which background action run performs
    public final int kind;
    public final Object target;

    public TaskRunnable3(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each kind casts target to a different type; any kind above 1 expects a
        // SpeedMapsActivity.AudioCheckTask.
        switch (kind) {
            case 0: {
                AuroraLogonActivity.AgentDataLoader task = (AuroraLogonActivity.AgentDataLoader) target;
                try {
                    task.checkConnection();
                    boolean result = task.runBody();
                    // Both results go back to the UI thread: success through runOnUiThread, and
                    // the failure message posted to logTextView.
                    task.activity.runOnUiThread(new LogonResultRunnable(task, result));
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = e.getMessage();
                    task.activity.logTextView.post(new ImageLoadTask(task, message, 0));
                }
                break;
            }
            case 1: {
                INVR_ITM_FEATUREActivity activity = ((INVR_ITM_FEATUREActivity.RefreshRunnable) target).activity;
                int unused = INVR_ITM_FEATUREActivity.DEFAULT_INDEX;
                activity.refreshItems();
                break;
            }
            default: {
                SpeedMapsActivity outer = ((SpeedMapsActivity.AudioCheckTask) target).activity;
                int unused = SpeedMapsActivity.ZERO_VALUE;
                try {
                    outer.progressBar.setVisibility(View.VISIBLE);
                    outer.setProgressVisible(true);
                    outer.updateBatteryIndicator();
                    AsyncTask existing = outer.chatHelper;
                    // The previous poll is cancelled before a new one is created, so this path
                    // never leaves two polls running.
                    if (existing != null) {
                        existing.cancel(true);
                    }
                    outer.chatHelper = null;
                    // The poll URL is channelId followed directly by the status URL, with no
                    // separator added.
                    outer.chatHelper = new ChatPollTask(outer.channelId + outer.buildStatusUrl(), new SpeedMapsResponseHandler(outer));
                    outer.chatHelper.execute(new Void[0]);
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("checkAudioMessages:");
                    sb.append(e.getMessage());
                    // Failures are logged with a checkAudioMessages: prefix instead of being
                    // rethrown.
                    outer.logMessage(sb.toString());
                }
            }
        }
    }
}
