package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The AMR test screen: the microphone is encoded through a local socket into the cache file, which then plays. */
@RunWith(RobolectricTestRunner.class)
public class AmrClientActivityTest {

    @Test
    public void encodeStartsAndStopsThenPlaybackStartsAndStops() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // opened by the synced option "Audio AMR" (SCHM_OPTION 85)
        Intent open = new Intent(app, AmrClientActivity.class).putExtra("SCHMAN_CODE", "VTA").putExtra("SCHOPT_CODE", 85);
        AmrClientActivity screen = Robolectric.buildActivity(AmrClientActivity.class, open).setup().get();
        screen.startEncodeButton.performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(screen.recorder.encoding);
        assertFalse(screen.startEncodeButton.isEnabled());
        Thread.sleep(200); // the encoder's reader starts on its own thread
        screen.stopEncodeButton.performClick();
        assertFalse(screen.recorder.encoding);
        assertTrue(screen.startEncodeButton.isEnabled());

        screen.startPlayButton.performClick();
        assertTrue(screen.stopPlayButton.isEnabled());
        screen.stopPlayButton.performClick();
        assertTrue(screen.startPlayButton.isEnabled());
    }
}
