package com.syleza.aurorasfa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.syleza.aurorasfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;

import app.helpers.ActivityLauncher;
import app.sync.SyncManager;

/** Video capture: a clip from the chosen camera starts when the preview shows and ends at stop or at its limit. */
@RunWith(RobolectricTestRunner.class)
public class VideoCaptureActivityTest {

    private static VideoCaptureActivity open(int camera) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit()
                .putString("GENENT_CODE", "E01").putString("GENSUB_CODE", "S01").putString("SCHVIS_CODE", "V001").commit();
        AuroraAboutUs host = Robolectric.buildActivity(AuroraAboutUs.class).setup().get();
        ActivityLauncher.startVideoCapture(host, camera);
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(camera, start.getIntExtra("CameraID", -1));
        return Robolectric.buildActivity(VideoCaptureActivity.class, start).setup().get();
    }

    @Test
    public void clipStartsWhenThePreviewShowsAndEndsAtItsLimit() {
        VideoCaptureActivity video = open(1);
        // the phone gives the shown preview its surface
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) video.findViewById(R.id.surface_camera)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        assertEquals(View.GONE, video.findViewById(R.id.btn_start).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        File[] clips = new File(SyncManager.getAppDirPath(video) + "/wtrecorder/").listFiles();
        assertEquals(1, clips.length);
        assertTrue(clips[0].getName().matches("E01-S01-V001-\\d{8}_\\d{6}\\.mp4"));
    }

    @Test
    public void clipIsRecordedThenStoppedWithResultOk() {
        VideoCaptureActivity video = open(0);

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
