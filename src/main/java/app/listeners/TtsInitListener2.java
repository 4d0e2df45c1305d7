/*
 * Text-to-speech init callback for the checklist activity: unless the engine reports ERROR, it
 * sets the activity's speech language to US English; on ERROR the language is left unset.
 */
package app.listeners;

import android.speech.tts.TextToSpeech;

import com.syleza.aurorasfa.activities.SCHP_CONTACT_CHECKLISTActivity;

import java.util.Locale;

public final class TtsInitListener2 implements TextToSpeech.OnInitListener {

    public final SCHP_CONTACT_CHECKLISTActivity activity;

    public TtsInitListener2(SCHP_CONTACT_CHECKLISTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInit(int status) {
        if (status != TextToSpeech.ERROR) {
            activity.textToSpeech.setLanguage(Locale.US);
        }
    }
}
