package app.listeners;

import android.media.MediaRecorder;

import com.syleza.aurorasfa.activities.VideoCaptureActivity;

public final class RecorderInfoListener implements MediaRecorder.OnInfoListener
{
  public final VideoCaptureActivity activity;

  @Override
  public final void onInfo(MediaRecorder paramMediaRecorder, int paramInt1, int paramInt2)
  {
    VideoCaptureActivity localVideoCaptureActivity = activity;
    int i = VideoCaptureActivity.DEFAULT_CODE;
    // 800: maximum recording duration reached
    if (paramInt1 == 800)
    {
      // The recording is released before finishing. The result is RESULT_OK (-1) with no data
      // Intent.
      localVideoCaptureActivity.releaseRecording();
      localVideoCaptureActivity.setResult(-1, null);
      localVideoCaptureActivity.finish();
    }
  }

  public RecorderInfoListener(VideoCaptureActivity paramVideoCaptureActivity)
  {
    activity = paramVideoCaptureActivity;
  }
}
