/*
 * Sets the contact list screen's text-to-speech engine to US English once the engine reports
 * initialisation; any status other than ERROR, including SUCCESS, is treated as ready.
 */
package app.listeners;

import android.speech.tts.TextToSpeech;

import com.syleza.aurorasfa.activities.SCHM_CONTACT_LISTActivity;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {

    public final SCHM_CONTACT_LISTActivity activity;

    public TtsInitListener(SCHM_CONTACT_LISTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInit(int status) {
        SCHM_CONTACT_LISTActivity contactListActivity = activity;
        if (status != TextToSpeech.ERROR)
            contactListActivity.tts.setLanguage(Locale.US);
    }

}
