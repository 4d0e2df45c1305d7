package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.syleza.aurorasfa.activities.VoiceMessageActivity;

/**
 * Microphone touch handling of VoiceMessageActivity.
 * Press and release each log a marker and toggle recording.
 * Exceptions are caught and logged.
 */
public final class MicTouchListener implements View.OnTouchListener {

    public final VoiceMessageActivity activity;

    public MicTouchListener(VoiceMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // Press and release both call toggleRecording, so recording pairs up only when a
            // release follows each press; ACTION_CANCEL is handled as a release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.setLogText("-->");
                activity.toggleRecording();
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                activity.setLogText("<--");
                activity.toggleRecording();
            }
        } catch (Exception ex) {
            activity.setLogText("Error On touch Microphone " + ex.getMessage());
        }
        // Returning true keeps the gesture coming to this listener, so ACTION_UP is delivered
        // after ACTION_DOWN.
        return true;
    }
}
