/*
 * Opens a ticket's detail screen on a grey background and defers building its contents: onCreate
 * stores the HLPISS_TICKET extra (0 if absent) and schedules a RefreshTask 150 ms later, which
 * hands TaskRunnable kind 0 to the UI thread. The timer is cancelled on Back and in onDestroy.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import app.listeners.TaskRunnable;

import com.syleza.aurorasfa.R;

import java.util.Timer;
import java.util.TimerTask;

public class HLDP_ISSDETActivity extends Activity {
	
	public static final int phase=0;
	public Timer tmr=new Timer();
	public long ticket=phase;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View rv=getWindow().getDecorView();
		rv.setBackgroundColor(this.getResources().getColor(R.color.greybackgorund));
		Bundle b=getIntent().getExtras();
		if(b!=null){
			try{
				ticket=b.getLong("HLPISS_TICKET");
			}catch(Exception err){	
			}
		}
	    try{
	    	// A cancelled Timer accepts no new tasks, so a fresh one is created before scheduling.
	    	tmr.cancel();
			tmr=new Timer();
			tmr.schedule(new RefreshTask(this),150);
		}catch(Exception e){		
		}
	}

	/**
	 * Builds the ticket screen: TaskRunnable kind 0 reads the activity from here.
	 */
	public static final class RefreshTask extends TimerTask {
		public final HLDP_ISSDETActivity activity;

		public RefreshTask(HLDP_ISSDETActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try{
				// The Timer calls run on its own background thread, so the screen work is posted
				// to the UI thread.
				activity.runOnUiThread(new TaskRunnable(this,0));
			}catch(Exception e){
			}
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode,KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			try{
				tmr.cancel();
				Runtime.getRuntime().gc();
			}catch(Exception err){		
			}	
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here drops a RefreshTask that has not fired yet.
		tmr.cancel();
		super.onDestroy();
	}
}
