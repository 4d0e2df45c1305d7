/*
 * Ends video capture when MediaRecorder reports that the maximum duration was reached; every other
 * info code is ignored.
 */
package app.listeners;

import android.app.Activity;
import android.media.MediaRecorder;

import com.syleza.aurorasfa.activities.VideoCaptureActivity;

public final class RecorderInfoListener implements MediaRecorder.OnInfoListener
{
  public final VideoCaptureActivity activity;

  @Override
  public final void onInfo(MediaRecorder recorder, int what, int extra)
  {
    int i = VideoCaptureActivity.DEFAULT_CODE;
    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
    {
      // The recording is released before finishing. The result is RESULT_OK with no data
      // Intent.
      activity.releaseRecording();
      activity.setResult(Activity.RESULT_OK, null);
      activity.finish();
    }
  }

  public RecorderInfoListener(VideoCaptureActivity activity)
  {
    this.activity = activity;
  }
}
