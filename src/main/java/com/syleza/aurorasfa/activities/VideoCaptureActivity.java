package com.syleza.aurorasfa.activities;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.listeners.ActivityClickListener;
import app.listeners.RecorderInfoListener;
import app.listeners.ViewClickDispatcher;
import app.sync.SyncManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records one short clip from the camera chosen by the "CameraID" extra into the shared wtrecorder
 * directory. Recording starts by itself once the preview surface exists.
 */
public class VideoCaptureActivity extends android.app.Activity implements SurfaceHolder.Callback{

	public MediaRecorder recorder = 	new MediaRecorder();
	public SurfaceHolder previewHolder;
	public ImageButton startButton = null;
    public ImageButton stopButton = null;
    public static final int DEFAULT_CODE=0;
    public android.hardware.Camera camera = null ;
    
    public String 	genentCode,gensubCode,schvisCode;
    public int 	cameraId;
    

	/**
	 * Stops and frees the recorder, then hands the camera back and releases it. Any exception ends
	 * the whole sequence at that point and is only shown as a toast.
	 */
	public final void releaseRecording() {
	  try {
		
	    if (recorder != null) {
	      recorder.stop();
	      recorder.reset();
	      recorder.release();
	      recorder = null;
	    }
	    if (recorder != null) {
		      recorder.reset(); // clear recorder configuration
		      recorder.release(); // release the recorder object
		      recorder = null;
		}
	    if (camera != null) {
		      // startRecording unlocked the camera for MediaRecorder, so it is locked again before
		      // release.
		      camera.lock(); // lock camera for later use
		      camera.release(); // release the camera for other applications
		      camera = null;
		}
	  } catch (Exception e) {
		DeviceUtils.showToast(this, "Problem on ReleaseRecording "+e.getMessage());
	  }
	}
	
	/**
	 * MediaRecorder needs this order: unlock and attach the camera, set the preview and sources,
	 * then the profile, output file, prepare and start. setProfile fails if the sources are not
	 * set first.
	 */
	public final void startRecording() throws IOException
	{
		if (recorder != null) {
			recorder.release();
		}
		recorder =  new MediaRecorder();
		camera.unlock();
		recorder.setCamera(camera);
		recorder.setPreviewDisplay(previewHolder.getSurface());
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_QCIF);
		profile.videoCodec = MediaRecorder.VideoEncoder.H264;
		profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;		
		recorder.setProfile(profile);
		// The limit is in milliseconds, so 5000 ends the clip after 5 seconds. The info listener
		// set below receives that event.
		recorder.setMaxDuration(5000);
		recorder.setPreviewDisplay(previewHolder.getSurface());
	    
	    String appDirectory = SyncManager.getAppDirPath(getApplicationContext()) + "/wtrecorder/";
	    File recordingDir = new File(appDirectory);
	    if (!recordingDir.exists()) {
	        if (!recordingDir.mkdirs()) {
	        	Log.i("Error","no se creo directorio:"+appDirectory);
	        }
	    }	    
	    // The file is named <genent>-<gensub>-<schvis>-<yyyyMMdd_HHmmss>.mp4. A missing extra
	    // appears as the text "null", and two clips started in the same second get the same name.
	    String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	    recorder.setOutputFile(recordingDir.getPath() + File.separator + genentCode+ "-" + gensubCode + "-" + schvisCode +"-"+ fileName +".mp4");
	    recorder.setOnInfoListener(new RecorderInfoListener(this));
	    
		recorder.prepare();
		recorder.start();
	}
	
	/**
	 * The buttons swap only if startRecording completes. On failure the recorder is released and
	 * the buttons stay as they were.
	 */
	public final void beginRecording(){
		 try {
			  startRecording();
			  startButton.setVisibility(View.GONE);
			  stopButton.setVisibility(View.VISIBLE);
		 } catch (Exception e) {
			DeviceUtils.showToast(this, "Problem Start"+ e.getMessage());
	        recorder.release(); 
	        recorder = null;
		 }
	}

    /**
     * Called when the activity is first created. 
     */
    @Override
	public final void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);
        
        // Without extras the three codes stay null and camera id 0 is used.
        if (getIntent().getExtras() != null) {
        	genentCode  	= getIntent().getExtras().getString("GENENT_CODE");
        	gensubCode  	= getIntent().getExtras().getString("GENSUB_CODE");
        	schvisCode  	= getIntent().getExtras().getString("SCHVIS_CODE");
        	cameraId 		= getIntent().getExtras().getInt("CameraID",DEFAULT_CODE);
        }
        
	    startButton = (ImageButton) findViewById(R.id.btn_start);
	    startButton.setOnClickListener(new ActivityClickListener(this,8));
	    
	    stopButton = (ImageButton) findViewById(R.id.btn_stop);
	    stopButton.setOnClickListener(new ViewClickDispatcher(this,6));
	    	  
	    // The camera is opened here but recording waits for surfaceCreated, because
	    // setPreviewDisplay needs a live surface.
	    camera = android.hardware.Camera.open(cameraId);
	    SurfaceView previewSurface = (SurfaceView) findViewById(R.id.surface_camera);
	    
	    previewHolder = previewSurface.getHolder();
	    previewHolder.addCallback(this);
	    // Older platforms need this for a camera preview surface, and newer ones ignore it.
	    previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    
	}

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) 
    {
        // Item ids 0 and 1 must match the cases in onOptionsItemSelected.
        menu.add(Menu.NONE, 0, 0, "StartRecording");
        menu.add(Menu.NONE, 1 , 0, "StopRecording");
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) 
    {
    	switch (item.getItemId()) 
    	{
	    	case 0: {
			    try {
			      startRecording();
			    } catch (Exception e) {
				  DeviceUtils.showToast(this, "Problem Start"+ e.getMessage());
			      recorder.release(); 
			      recorder = null;
			    }
				break;
	    	}
			case 1: {
			    releaseRecording();
				break;
			}
			default:
				break;
    	}
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
      try {
	    if (camera != null) {
	      Camera.Parameters params = camera.getParameters();
	      camera.setParameters(params);
	      beginRecording();
	    } else {
			DeviceUtils.showToast(getApplicationContext(), "Camera not available!");
	      this.setResult(RESULT_CANCELED,null);
	      finish();
	    }
      } catch (Exception e) {
		DeviceUtils.showToast(getApplicationContext(), "surfaceCreated:" + e.getMessage());
      }
    }
    
    @Override
	public final void surfaceChanged(SurfaceHolder previewHolder, int arg1, int arg2, int arg3) {
	}


    @Override
	public final void surfaceDestroyed(SurfaceHolder arg0) {
	    try {
	    	if (recorder != null) {
	    		try {
	    			recorder.stop();
	    		} catch (RuntimeException ignored) { }
	    		recorder.release();
	    		recorder = null;
	    	}
	    	if (camera != null) {
	    		camera.lock();
	    		camera.stopPreview();
	    		camera.release();
	    		camera = null;
	    	}
	     } catch (Exception ignored) { }
	}
	
}
