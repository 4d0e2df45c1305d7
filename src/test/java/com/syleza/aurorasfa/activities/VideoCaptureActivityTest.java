package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.helpers.ActivityLauncher;

/** Video capture: start records a clip from the chosen camera, stop releases it and returns OK. */
@RunWith(RobolectricTestRunner.class)
public class VideoCaptureActivityTest {

    @Test
    public void clipIsRecordedThenStoppedWithResultOk() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit()
                .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        AuroraAboutUs host = Robolectric.buildActivity(AuroraAboutUs.class).setup().get();
        ActivityLauncher.startVideoCapture(host, 0);
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(0, start.getIntExtra("CameraID", -1));
        VideoCaptureActivity video = Robolectric.buildActivity(VideoCaptureActivity.class, start).setup().get();

        video.findViewById(R.id.btn_start).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.btn_stop).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.btn_start).getVisibility());

        video.findViewById(R.id.btn_stop).performClick();
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        assertEquals(null, video.camera);
        assertEquals(null, video.recorder);
    }
}
