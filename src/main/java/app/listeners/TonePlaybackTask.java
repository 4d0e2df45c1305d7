/*
 * Moves the activity's audio queue forward by one clip per timer run. If another clip remains, it
 * plays a short tone, loads and starts the next path, and schedules a new task for 100 ms after
 * that clip's duration, so the clips play as a chain. When no clip remains, it calls startTimer on
 * the activity.
 */
package app.listeners;

import android.content.Context;
import android.net.Uri;

import com.syleza.aurorasfa.activities.SpeedMapsActivity;

import java.io.IOException;
import java.util.TimerTask;

public final class TonePlaybackTask extends TimerTask {
    public final SpeedMapsActivity activity;
    public final Context context;

    public TonePlaybackTask(SpeedMapsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // audioIndex points at the clip played last; with 3 paths and audioIndex 1, index 2
            // plays next, and at audioIndex 2 the else branch runs.
            if (activity.audioIndex + 1 < activity.audioPaths.size()) {
                activity.playTone(42, 350);

                // reset must come before setDataSource, because MediaPlayer only accepts a new
                // source in its idle state.
                activity.mediaPlayer.reset();
                Uri nextAudioUri = Uri.parse(activity.audioPaths.get(++activity.audioIndex));
                activity.mediaPlayer.setDataSource(context, nextAudioUri);
                activity.mediaPlayer.prepare();
                activity.mediaPlayer.start();

                // A TimerTask cannot be scheduled twice, so a new task is created for the next
                // step; the delay is the clip's length in milliseconds plus 100.
                activity.audioTimer.schedule(
                        new TonePlaybackTask(activity, context),
                        activity.mediaPlayer.getDuration() + 100);

                activity.runOnUiThread(new TaskRunnable(this, 1));
            } else {
                activity.startTimer();
            }
        } catch (IOException ex) {
            int zeroValue = SpeedMapsActivity.ZERO_VALUE;
            activity.logMessage(ex.getMessage());
        }
    }
}
