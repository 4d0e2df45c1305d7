/*
 * When the TextToSpeech engine finishes initialising with any status other than ERROR, sets the
 * checklist activity's tts engine to US English; activity.tts must already hold the engine at that
 * point.
 */
package app.listeners;

import android.speech.tts.TextToSpeech;

import com.syleza.aurorasfa.activities.DISP_TRUCK_CHECKLISTActivity;

import java.util.Locale;

public final class TtsInitListener3 implements TextToSpeech.OnInitListener {
    public final DISP_TRUCK_CHECKLISTActivity activity;

    public TtsInitListener3(DISP_TRUCK_CHECKLISTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInit(int status) {
        DISP_TRUCK_CHECKLISTActivity activity = this.activity;
        if (status != TextToSpeech.ERROR)
            activity.tts.setLanguage(Locale.US);
    }
}
