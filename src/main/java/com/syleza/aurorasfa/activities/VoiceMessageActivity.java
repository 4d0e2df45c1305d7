package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syleza.aurorasfa.R;

import app.core.AmrAudioRecorder;
import app.core.CellLocator;
import app.core.DeviceUtils;
import compat.PermissionUtils;
import app.core.RecordingTimer;
import app.core.UploadTask;
import app.helpers.TrackingHelper;
import app.listeners.ActionClickListener2;
import app.listeners.MicTouchListener;
import app.listeners.MultiActionClickListener2;
import app.listeners.RecorderCallback;
import app.listeners.VoicePermissionCallback;
import app.sync.SyncManager;

import java.io.File;

/**
 * Records an AMR voice note into the shared wtrecorder directory and uploads it with device and
 * cell data. One button starts, stops and sends, or resumes the recording.
 */
public class VoiceMessageActivity extends Activity
{
	public static final int DEFAULT_CODE = 0;
	public static final int DEFAULT_INDEX = 0;
	public String wsKey="", genentCode,gensubCode,schvisCode;
	public ImageButton			recordButton;
    public TextView 			timeText,logText;
	public ProgressBar			progressView;
    public RecordingTimer      recordingTimer;
	public AmrAudioRecorder    audioRecorder;
	public int                 timerSeconds;	
	public String 				serverUrl;
	public boolean 			closeOnFinish;
	public UploadTask			pendingUpload;

    public final String[] permissions = new String[] {
    		Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO
	};	
		
		
	/**
	 * There are three states. With no recorder a new one starts, a running recorder is stopped and
	 * sent, and a paused one resumes. A 200 ms tone plays on every toggle before the state is
	 * checked. Exceptions are only logged, and only when they carry a message.
	 */
	public final void toggleRecording() {
		try {
			
			if (PermissionUtils.hasPermissions(getApplicationContext(), permissions)) {
				
				ToneGenerator encoderTone= new ToneGenerator(AudioManager.STREAM_ALARM, 100);
				encoderTone.startTone(93, 200);
				
				if (audioRecorder == null){
					resetRecording();
					
					String appDirectory = getStoragePath();
				    File recordingDir = new File(appDirectory);
				    if (!recordingDir.exists()) {
				        if (!recordingDir.mkdirs()) {
				        	Log.i("Error","no se creo directorio:"+appDirectory);
				        }
				    }
				    
					audioRecorder = new AmrAudioRecorder(appDirectory, genentCode + "-" + gensubCode + "-" + schvisCode + "-");
					audioRecorder.startRecording();
					recordButton.setImageResource(R.drawable.btn_menu_voice_gray);
                    this.recordingTimer = new RecordingTimer(new RecorderCallback(this));
                    this.recordingTimer.start();
                    
				} else if (audioRecorder.recording) {
                    recordButton.setImageResource(R.drawable.btn_cloud_sync);
                    this.recordingTimer.stop();
					audioRecorder.stopRecording();
					// Disabled so a second press cannot send the same file again.
					recordButton.setEnabled(false);
					sendRecording();
				} else {
					recordButton.setImageResource(R.drawable.btn_menu_voice_gray);
					if (audioRecorder.recording) {
						throw new IllegalStateException("[AMRAudioRecorder] recorder is recording!");
					}
					// resume into a fresh recorder
					audioRecorder.paused = false;
					// Resuming needs a fresh MediaRecorder, because a stopped one cannot be
					// started again.
					audioRecorder.mediaRecorder = new MediaRecorder();
					audioRecorder.startRecording();
                    this.recordingTimer.stop();
                    this.recordingTimer.start();
				}
				
			} else {
				DeviceUtils.showToast(this, "Sin permisos");
			}
			
		} catch (Exception ex) {
			if (ex.getMessage()!=null)  Log.i("Error",ex.getMessage()); 
		}
	}

	/**
	 * Sets the timer and display back to 00:00. This runs before each new recording and when the
	 * activity is destroyed.
	 */
	public final void resetRecording(){
		try {
            if(recordingTimer != null){
                this.recordingTimer.stop();
                this.recordingTimer = null;
            }
			this.timerSeconds = 0;
			this.timeText.setText("00:00");
			((ImageButton) findViewById(R.id.toggleRecord)).setImageResource(R.drawable.btn_menu_voice_gray);
		} catch(Exception x)
		{
			x.printStackTrace();
		}
	}

    public final void sendRecording(){
		if (audioRecorder != null) {
			audioRecorder.stopRecording();
		} else {
			return;
		}
		
		setLogText("Enviando -->");
		progressView.setVisibility(ProgressBar.VISIBLE);
		
		String tagFile			= audioRecorder.outputPath;
		String baseUrl 			= serverUrl;
		// serverUrl must not carry its own query, since this part begins with "?". The result is
		// <serverUrl>?wskey=<key>&method=vm&dev=<id>&ver=8.6.7&evt=1067&bat=<level>&dts=<time>&mcc=..&mnc=..&lac=..&cid=..&tag=<path>.
		String method 			= "?wskey=" + wsKey + "&method=vm";
		String device   		= "&dev=" + DeviceUtils.getAndroidId(this);
		String appVersion 		= "&ver=8.6.7";
		String appEvent 		= "&evt=1067";
		String batteryInfo 		= "&bat=" + DeviceUtils.getBatteryLevel(this);
		String timestamp 		= "&dts=" + DeviceUtils.getFileTimestamp();
		
		CellLocator locator 	= new CellLocator();
		locator.readCellInfo(this);

        final String cellInfo = "&mcc=" + locator.mcc + "&mnc=" + locator.mnc + "&lac=" 	+ locator.lac + "&cid=" + locator.cid;

		// The tag is the same output path that is uploaded as the file.
		final String voiceId 	= "&tag=" + audioRecorder.outputPath;
		String 		 url		= baseUrl + method + device + appVersion + appEvent + batteryInfo + timestamp + cellInfo + voiceId;

		VoicePermissionCallback uploadCallback = new VoicePermissionCallback(this);
		pendingUpload = new UploadTask(tagFile, url, 25000, uploadCallback);
		pendingUpload.execute();
	}

	/**
	 * Drops the sent recording, so the next press starts a new one.
	 */
	public final void releaseRecorder() {
		audioRecorder = null;
		resetRecording();
	}
    
	public final void setLogText(String s){
		try {
			logText.setText(s);
		} catch(Exception ex){}
	}	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_voice_message);
	    // Touches outside the window do not close it.
	    setFinishOnTouchOutside(false);

	    timeText=(TextView) findViewById(R.id.recordingTime);
	    genentCode  	= getIntent().getStringExtra("GENENT_CODE");
	    gensubCode  	= getIntent().getStringExtra("GENSUB_CODE");
	    schvisCode  	= getIntent().getStringExtra("SCHVIS_CODE");
	    closeOnFinish		= getIntent().getBooleanExtra("auto", false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This runs only on API 23 and above, and only when one of the two permissions is
            // still missing. Each permission is requested separately with DEFAULT_CODE. The answer
            // arrives later, so an auto start below can still find no permission and show "Sin
            // permisos".
            if (!PermissionUtils.hasPermissions(getApplicationContext(), permissions)) {
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, DEFAULT_CODE);
                }
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, DEFAULT_CODE);
                }
            }
        }

	    logText = (TextView) findViewById(R.id.recordingLog);

		serverUrl 					= TrackingHelper.getResServices(this);
		wsKey 						= TrackingHelper.getResServicesToken(this);
	    
		// Without a service URL the method stops here: no buttons are wired and auto start does
		// not run.
		if (serverUrl == null || serverUrl.length() == 0) {
			return;
		}

		progressView = (ProgressBar) findViewById(R.id.progressbar);

	    ImageButton doneButton 	= (ImageButton) findViewById(R.id.done);
	    doneButton.setOnClickListener(new MultiActionClickListener2(this,	10));
	    ImageButton trashButton 	= (ImageButton) findViewById(R.id.trash);
	    trashButton.setOnClickListener(new ActionClickListener2(this,10));
	    
	    recordButton  = (ImageButton) findViewById(R.id.toggleRecord);
	    recordButton.setOnTouchListener(new MicTouchListener(this));
	  
	    if( closeOnFinish ) {
	    	toggleRecording();
	    }
	}

	
	@Override 
	public final void onDestroy(){
		resetRecording();
		super.onDestroy();
	}
	
	/**
	 * The toggle keys are consumed. The back key returns RESULT_OK before finishing.
	 */
	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		  switch (keyCode) {
		  
		  // hardware keys that toggle recording
		  case 27:
		  case 126:
		  case 181:
		  {
			  toggleRecording();
			  return true;
		  }	  

		  case 259:
		  {
			  TrackingHelper.startTracking(this, false, 1017);
			  break;
		  }
		  
		  case KeyEvent.KEYCODE_BACK: {
			  setResult(RESULT_OK,null);
			  finish();
			  break;
		  }
			  
		  default:
		  	break;
		  }
		
		return super.onKeyDown(keyCode, event);
	} 

	@Override
	public final boolean onKeyUp( final int keyCode, final KeyEvent event ) {
		switch ( keyCode) {
    	    case 181:
    	    {
    	    	// In auto-start mode, releasing key 181 ends a running recording and sends it.
    	    	if( closeOnFinish ) {
        			if(audioRecorder != null && audioRecorder.recording){
        				toggleRecording();
        			}
    	    	}
    			break; 
    	    }    	    
    	    default: 
    	    	 break;
		}
		return super.onKeyUp (keyCode, event);
	}
    
	// get recording path
	public final String getStoragePath(){	
		String appDirectory = SyncManager.getAppDirPath(getApplicationContext()) + "/wtrecorder/";
		return appDirectory;
	}
	
}
