package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertTrue;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AMR streaming test screen: playback of the cached audio starts and stops. */
@RunWith(RobolectricTestRunner.class)
public class AmrClientActivityTest {

    @Test
    public void playbackStartsAndStops() {
        AmrClientActivity screen = Robolectric.buildActivity(AmrClientActivity.class).setup().get();
        screen.startPlayButton.performClick();
        assertTrue(screen.stopPlayButton.isEnabled());
        screen.stopPlayButton.performClick();
        assertTrue(screen.startPlayButton.isEnabled());
    }
}
