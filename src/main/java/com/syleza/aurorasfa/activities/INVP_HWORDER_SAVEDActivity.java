/*
 * Lists saved orders through HwOrderAdapter, filtered by the text in the filter box and scoped by
 * codes taken from the intent extras or, failing those, from the APP_DATA preferences. Every text
 * change, resume or state restore goes through scheduleRefresh. It waits 150 ms on a Timer thread
 * and then posts step 2 to the UI thread, where onStep rebuilds the adapter and the count label.
 * listState carries the list's scroll position across rebuilds and pauses.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.listeners.StepRunnable;
import app.ui.HwOrderAdapter;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class INVP_HWORDER_SAVEDActivity extends Activity implements StepRunnable.Step {
	public final static int defaultIndex = 0;
	public EditText filterText;
	public ListView listView;
	public TextView countLabel;  
	public Parcelable listState; 
	public String genentCode = "";
	public String gensubCode = "";
	public String schvisCode = "";
	public String invpryCode = "";
	/**
	 * Replaced on each scheduleRefresh, because a cancelled Timer cannot schedule new tasks.
	 */
	public Timer refreshTimer = new Timer();

	/**
	 * Restarts the 150 ms delay on each call, so a burst of keystrokes leads to one rebuild 150 ms
	 * after the last key. runOnUiThread is needed because the TimerTask runs on the timer's own
	 * thread, not the UI thread.
	 */
	public final void scheduleRefresh() {
		try{
			refreshTimer.cancel();
			refreshTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				public final void run() {
					try{
						INVP_HWORDER_SAVEDActivity.this.runOnUiThread(new StepRunnable(INVP_HWORDER_SAVEDActivity.this, 2));
					}catch(Exception e){
					}
				}
			};
			refreshTimer.schedule(timerTask,150);
		}catch(Exception e){
		}
	}
	/**
	 * Step 2, posted by scheduleRefresh on the UI thread: lists the saved orders of the project and
	 * shows how many there are.
	 */
	@Override
	public final void onStep(int kind) {
		if (kind == 2) {
			HwOrderAdapter adapter = new HwOrderAdapter(this, genentCode, gensubCode, schvisCode, invpryCode,
					filterText.getText().toString());
			listView.setAdapter(adapter);
			// Restoring the saved state after setAdapter keeps the scroll position instead of
			// jumping back to the top.
			listView.onRestoreInstanceState(listState);
			// With five matching orders the label reads "Hay 5 coincidencias(s)".
			countLabel.setText(String.format(Locale.US, "Hay %d coincidencias(s)", adapter.getCount()));
		}
	}

	public final void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invp_hworder_saved_layout); 
		if(getIntent().getExtras() != null){
			genentCode = getIntent().getExtras().getString("GENENT_CODE","");
			gensubCode = getIntent().getExtras().getString("GENSUB_CODE","");
			schvisCode = getIntent().getExtras().getString("SCHVIS_CODE","");
			invpryCode = getIntent().getExtras().getString("INVPRY_CODE","");
			getIntent().getExtras().getString("INVHWO_CODE","");
		}
		// Opened by name from an option or task (no order extras): the agent's own codes.
		if (genentCode.length() == 0) {
			android.content.SharedPreferences prefs = getSharedPreferences("APP_DATA", MODE_PRIVATE);
			genentCode = prefs.getString("GENENT_CODE", "");
			gensubCode = prefs.getString("GENSUB_CODE", "");
			// invpryCode is not read from preferences and keeps whatever the extras gave, or stays
			// empty.
			schvisCode = prefs.getString("SCHVIS_CODE", "");
		}
		listView = (ListView) findViewById(R.id.listaItems); 
		filterText = (EditText) findViewById(R.id.txtFiltro);
		countLabel = (TextView) findViewById(R.id.lblnumItems);

		TextView lblINVPRY_CODE = (TextView) findViewById(R.id.lblINVPRY_CODE); 

		// Baseline state so the restore in onResume has a value to apply before any pause has
		// saved one.
		listState = listView.onSaveInstanceState(); 
		 
		// Shown until the first refresh, which onResume schedules rather than this method.
		countLabel.setText(getString(R.string.loadingText));

		filterText.addTextChangedListener(new TextWatcher() { 
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {  
			}
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {  
			}
			public void afterTextChanged(Editable editable) { 
				scheduleRefresh();
			}
		});
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) { 
		if (keyCode == KeyEvent.KEYCODE_BACK) {  
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public final void onPause() {
		super.onPause(); 
		listState = listView.onSaveInstanceState();
		// Stops a pending refresh from touching the list while the screen is not in front.
		refreshTimer.cancel();
	}

	public final void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState); 
		listView.onRestoreInstanceState(listState);
		scheduleRefresh(); 
	}

	public final void onResume() {
		super.onResume();   
		listView.onRestoreInstanceState(listState); 
		scheduleRefresh();
	}

	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		listState = listView.onSaveInstanceState();
		
	}
 
}
