/*
 * Serves two screens from one object: its rationale dialog casts activity to SpeedMapsActivity,
 * and its upload callback casts it to VoiceMessageActivity, so it must be registered with the
 * screen that matches each role.
 */
package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.ToneGenerator;
import android.view.View;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.VoiceMessageActivity;

import app.core.UploadCallback;
import permissions.PermissionRationaleCallback;

public final class VoicePermissionCallback implements PermissionRationaleCallback, UploadCallback {
    public final Activity activity;

    public VoicePermissionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void showPermissionRationale(final PermissionRationaleCallback.DialogHost host) {
        SpeedMapsActivity mapsActivity = (SpeedMapsActivity) this.activity;
        int classInit = SpeedMapsActivity.ZERO_VALUE;
        // NOT NOW uses ActivityDenyClickListener with kind 2, which falls into that listener's
        // default branch and reports a denial.
        new AlertDialog.Builder(mapsActivity).setTitle("Permission needed")
                .setMessage("This app realy need to use this permission, you wont to authorize it?")
                .setPositiveButton("OK", new PermissionDialogClickListener(host, 2)).setNegativeButton("NOT NOW", new ActivityDenyClickListener(host, 2)).show();
    }

    @Override
    public final void onUploadComplete(String result) {
        VoiceMessageActivity voiceActivity = (VoiceMessageActivity) this.activity;
        int classInit = VoiceMessageActivity.DEFAULT_INDEX;
        voiceActivity.setLogText(result);
        // Clearing pendingUpload and restoring the record button return the screen to its ready
        // state for another recording.
        voiceActivity.pendingUpload = null;
        voiceActivity.releaseRecorder();
        voiceActivity.progressView.setVisibility(View.GONE);
        voiceActivity.recordButton.setImageResource(R.drawable.btn_menu_voice);
        voiceActivity.recordButton.setEnabled(true);
        // Only when closeOnFinish is set does the screen play a short tone and return RESULT_OK
        // with no data intent.
        if (voiceActivity.closeOnFinish) {
            new ToneGenerator(4, 200).startTone(41, 200);
            voiceActivity.setResult(Activity.RESULT_OK, null);
            voiceActivity.finish();
        }
    }
}
