/*
 * Runnable whose kind picks one of three jobs on the target: running the logon agent data loader,
 * refreshing the item feature list, or restarting the speed map's chat poll. The loader's result
 * and errors reach views through runOnUiThread and View.post. Any kind other than 0 and 1 takes
 * the chat poll branch.
 */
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
        switch (kind) {
            case 0: {
                AuroraLogonActivity.AgentDataLoader task = (AuroraLogonActivity.AgentDataLoader) target;
                try {
                    // The connection check runs before the body. If either throws, no result is
                    // posted, and the message goes to the log view through ImageLoadTask with kind
                    // 0.
                    task.checkConnection();
                    boolean result = task.runBody();
                    task.activity.runOnUiThread(new LogonResultRunnable(task, result));
                } catch (Exception e) {
                    e.printStackTrace();
                    task.activity.logTextView.post(new ImageLoadTask(task, e.getMessage(), 0));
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
                SpeedMapsActivity activity = ((SpeedMapsActivity.AudioCheckTask) target).activity;
                int unused = SpeedMapsActivity.ZERO_VALUE;
                try {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.setProgressVisible(true);
                    activity.updateBatteryIndicator();
                    // A running poll is cancelled before being replaced, so the old one does not
                    // keep running beside the new one. The new poll uses the channel id joined
                    // with the status URL.
                    AsyncTask existing = activity.chatHelper;
                    if (existing != null) {
                        existing.cancel(true);
                    }
                    activity.chatHelper = null;
                    activity.chatHelper = new ChatPollTask(activity.channelId + activity.buildStatusUrl(), new SpeedMapsResponseHandler(activity));
                    activity.chatHelper.execute(new Void[0]);
                } catch (Exception e) {
                    // A failure is logged with a checkAudioMessages prefix, and the progress bar
                    // stays visible.
                    activity.logMessage("checkAudioMessages:" + e.getMessage());
                }
            }
        }
    }
}
