/*
 * Builds the main dashboard. At creation it reads counts and flag parameters from the local
 * database to decide which menu buttons stay visible, attaches a listener object to each button,
 * and starts tracking, notifications and GPS updates. An inactivity timer is armed only when the
 * configured idle time in minutes is positive. It is restarted on every user interaction and
 * stopped on stop, destroy and some navigation paths. Each GPS fix goes through saveLocation,
 * which sends it with a resolved address when online or stores it locally when offline. The camera
 * is opened in onStart and released in onStop, and the flash toggles do nothing while it is null.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syleza.aurorasfa.R;

import app.codes.AgentDao;
import app.codes.ConfigMapper;
import core.CrashHandler;
import app.core.DeviceUtils;
import app.core.GeoAddressResolver;
import app.core.GeoUtils;
import app.database.AuroraDbHelper;
import app.helpers.ActivityLauncher;
import app.helpers.TrackingHelper;
import app.listeners.ActionClickListener;
import app.listeners.ActionClickListener2;
import app.listeners.ActionClickListener3;
import app.listeners.ActionClickListener4;
import app.listeners.ActivityClickListener;
import app.listeners.ActivityRunnable;
import app.listeners.OrderOptionsListener;
import app.listeners.ClickDispatcher;
import app.listeners.ClickDispatcher2;
import app.listeners.ClickListener;
import app.listeners.DialogActionClickListener;
import app.listeners.DialogButtonListener;
import listeners.ExitCancelListener;
import app.listeners.LocationResultCallback;
import app.listeners.MainMenuPostRunnable;
import app.listeners.MultiActionClickListener2;
import app.listeners.RecorderCallback;
import app.listeners.StepRunnable;
import app.listeners.ViewActionClickListener;
import app.listeners.ViewClickDispatcher;
import queries.OptionQueries;
import permissions.PermissionCheckBuilder;
import permissions.PermissionType;
import app.queries.SqlQueryHelper;
import app.sales.ContactDao;
import app.sales.MeasurementRecord;
import app.queries.ClientSiteQueries;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fields are public, and each listener and runnable is constructed with a reference to this
 * activity.
 */
public class AuroraMainMenuActivity extends Activity  {

	/**
	 * Posted by idleHandler after idleMinutes minutes without interaction; built only when
	 * idleMinutes is positive.
	 */
	public ActivityRunnable idleRunnable = null;
	/**
	 * Read from SCH_ONIDLE_TIME_ANDROID with a default of 0, and 0 or less leaves the idle timer
	 * off.
	 */
	public int idleMinutes =0;
	
	public LocationManager locationManager;
	public LocationListener locationListener;



	public ProgressBar 	progressBar;
	public SharedPreferences prefs;

	/**
	 * True while the torch is lit; playBeep reads it to pick the audio stream.
	 */
	public boolean flashOn;
	/**
	 * Null when no camera could be opened and again after onStop, which makes turnFlashOn and
	 * turnFlashOff no-ops.
	 */
	public Camera cam;
	public Camera.Parameters camParam;


	public ImageButton btnActionFlash;
	public ImageButton btnActionMic;
	
	/**
	 * lblURL shows first the coordinates and then the time and count of handled fixes; lblLog is
	 * cleared whenever the idle timer stops.
	 */
	public TextView lblURL,lblLog;
	
	/**
	 * Stays null when the launching intent carries no extras.
	 */
	public MeasurementRecord session;
	public static int orientation;
	/**
	 * Reset to 0 by stopIdleTimer.
	 */
	public int m_number=0;
	/**
	 * Null means no timer is pending; stopIdleTimer nulls it and startIdleTimer creates a new one.
	 */
	public Handler idleHandler = null;
	
		
	
	/**
	 * Gives the background MainMenuPostRunnable a reference to this activity through host.
	 */
	public final class NotificationState {
		public final AuroraMainMenuActivity host = AuroraMainMenuActivity.this;
	}


	// After a logout, tells the tracking service that the agent is now idle.
	public final class IdleState implements StepRunnable.Step {
		/**
		 * The kind argument is ignored, so every step sends the same idle check.
		 */
		@Override
		public void onStep(int kind) {
			TrackingHelper.sendIdleCheck(AuroraMainMenuActivity.this);
		}
	}

	
	
	/**
	 * Nearly all setup sits in one try. An exception shows an alert and skips the remaining steps,
	 * including tracking, notifications and the idle timer. The crash handler at the end is still
	 * installed.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.dashboard_layout);
			prefs = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
			
			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			TextView txtVersion = (TextView) findViewById(R.id.txtVersionName);
			txtVersion.setText("8.6.7");
			orientation = getResources().getConfiguration().orientation;
			lblURL = (TextView) findViewById(R.id.lblURL);
			lblLog = (TextView) findViewById(R.id.lblLog);
			// getParcelable is reached only when extras exist, so session otherwise keeps its null
			// default.
			if (this.getIntent().getExtras() !=null)
				session = this.getIntent().getExtras().getParcelable("com.syleza.aurorasfa.SCHP_SESSION"); 
			lblURL.setOnClickListener(new ViewClickDispatcher(this, 0));
			
			Button btnInfo = (Button) findViewById(R.id.btn_mis_datos);
			Button btnAbout = (Button) findViewById(R.id.btn_acercade);
			Button btnTasks = (Button) findViewById(R.id.btn_tareas_);
			Button btnContacts = (Button) findViewById(R.id.btn_clientes);
			Button btnSync = (Button) findViewById(R.id.btn_sincronizar_);
			Button btnOptions =  (Button) findViewById(R.id.btn_opciones_);
			ImageButton btnAlert = (ImageButton) findViewById(R.id.btnAction1);
			// All four action buttons are first made visible; later checks may set them to GONE.
			btnAlert.setVisibility(View.VISIBLE);


			ImageButton btnActionView = (ImageButton) findViewById(R.id.btnAction2);
			btnActionView.setVisibility(View.VISIBLE);

			btnActionFlash = (ImageButton) findViewById(R.id.btnAction3);
			btnActionFlash.setVisibility(View.VISIBLE);
			btnActionMic = (ImageButton) findViewById(R.id.btnAction4);
			btnActionMic.setVisibility(View.VISIBLE);

            // An empty or null result later hides both the map view button and the mic button.
            String szGeoServiceURL = TrackingHelper.getResServices(this);
			
			// Every database read below opens a fresh helper and readable database and closes both
			// on the success path and in the catch block, so no handle stays open from one step to
			// the next.
			SQLiteOpenHelper dbhelper = new AuroraDbHelper(this);
			SQLiteDatabase sitedb = dbhelper.getReadableDatabase();
			try
			{
				// The 0L default means a missing parameter leaves the idle timer disabled.
				idleMinutes = (int) SqlQueryHelper.getLongParameter("SCH_ONIDLE_TIME_ANDROID", sitedb, 0L);
				sitedb.close();
				dbhelper.close();
			}
			catch(Exception e)
			{ 
				e.printStackTrace();
				sitedb.close();
				dbhelper.close();
			}
				
			
			
			dbhelper = new AuroraDbHelper(this);
			sitedb = dbhelper.getReadableDatabase();
			int cntContacts = 0;
			try
			{
				cntContacts = ContactDao.countContacts(sitedb);
				sitedb.close();
				dbhelper.close();
			}
			catch(Exception e)
			{ 
				e.printStackTrace();
				sitedb.close();
				dbhelper.close();
			}
			
			// The contacts button survives only with at least one contact and the hide flag not
			// equal to 1. With 0 contacts it is hidden without reading the flag. GONE is the final
			// state, so the button takes no layout space.
			if(cntContacts > 0)
			{
				Boolean isDisabled = false;
				dbhelper = new AuroraDbHelper(this);
				sitedb = dbhelper.getReadableDatabase();
			    try
			    {
			    	isDisabled = (SqlQueryHelper.getLongParameterValue("SCH_HIDE_CONTACTS_ANDROID", sitedb) == 1L);
			    	sitedb.close();
					dbhelper.close();
				}
			catch(Exception e)
			{ 
				e.printStackTrace();
				sitedb.close();
				dbhelper.close();
			}
				if(isDisabled)
				{
					btnContacts.setVisibility(View.INVISIBLE);
					btnContacts.setVisibility(View.GONE);
				}
			}
			else
			{	
				btnContacts.setVisibility(View.INVISIBLE);
				btnContacts.setVisibility(View.GONE);
			}
			
			
	        // Starts at -1 so a failed query hides the tasks button, just as a count of 0 does.
	        int nTasks = -1;
			dbhelper = new AuroraDbHelper(this);
			sitedb = dbhelper.getReadableDatabase();
			try
			{
				String countQuery = "SELECT COUNT(*) FROM SCHR_TASK_VIS";			
				Cursor cursor = sitedb.rawQuery(countQuery, null);
				if (cursor.moveToNext())					
					nTasks = cursor.getInt(0);
				cursor.close();
			}
			catch(Exception e)
			{
				nTasks = -1;
			}
			// Closed separately because the query block above does not close the database on
			// either path.
			try
			{
				sitedb.close();
				dbhelper.close();
			}
			catch(Exception e)
			{ 
				e.printStackTrace();
				sitedb.close();
				dbhelper.close();
			}
			
			// Same rule as contacts: at least one task and SCH_HIDE_TASKS_ANDROID not equal to 1.
			if(nTasks > 0)
			{
				Boolean isDisabled = false;;
				dbhelper = new AuroraDbHelper(this);
				sitedb = dbhelper.getReadableDatabase();
				try
				{
				    isDisabled = (SqlQueryHelper.getLongParameterValue("SCH_HIDE_TASKS_ANDROID", sitedb) == 1L);
				    sitedb.close();
					dbhelper.close();
				}
				catch(Exception e)
				{ 
					e.printStackTrace();
					sitedb.close();
					dbhelper.close();
				}
				if(isDisabled)
				{
					btnTasks.setVisibility(View.INVISIBLE);
					btnTasks.setVisibility(View.GONE);
				}
			}
			else
			{	
				btnTasks.setVisibility(View.INVISIBLE);
				btnTasks.setVisibility(View.GONE);
			}

				int nOptions = 0;
				dbhelper = new AuroraDbHelper(this);
				sitedb = dbhelper.getReadableDatabase();
			try
			{
				nOptions = OptionQueries.countOptions(sitedb);
				sitedb.close();
				dbhelper.close();
			}
			catch(Exception e)
			{ 
				e.printStackTrace();
				sitedb.close();
				dbhelper.close();
			}
			// Options follow the same pattern, with OptionQueries supplying the count and
			// SCH_HIDE_OPTIONS_ANDROID as the flag.
			if(nOptions>0)
			{
				Boolean isDisabled = false;
				dbhelper = new AuroraDbHelper(this);
				sitedb = dbhelper.getReadableDatabase();
			
			try
			{
			    isDisabled = (SqlQueryHelper.getLongParameterValue("SCH_HIDE_OPTIONS_ANDROID", sitedb) == 1L);
			    sitedb.close();
				dbhelper.close();
			}
			catch(Exception e)
			{ 
				e.printStackTrace();
				sitedb.close();
				dbhelper.close();
			}
				
			
			if(isDisabled)
			{
				btnOptions.setVisibility(View.INVISIBLE);
				btnOptions.setVisibility(View.GONE);
			}
			}
			else
			{	
				btnOptions.setVisibility(View.INVISIBLE);
				btnOptions.setVisibility(View.GONE);
			}
			
	
	    	// The info button is hidden if either TrackingHelper.isMyInfoHidden returns true or
	    	// SCH_HIDE_INFO_ANDROID equals 1.
	    	if(TrackingHelper.isMyInfoHidden(this))
	    	{
	    		btnInfo.setVisibility(View.INVISIBLE);
	    		btnInfo.setVisibility(View.GONE);
	    	}

			dbhelper = new AuroraDbHelper(this);
			sitedb = dbhelper.getReadableDatabase();
				
				
			try
			{
					Boolean isDisabled = (SqlQueryHelper.getLongParameterValue("SCH_HIDE_INFO_ANDROID", sitedb) == 1L);
					sitedb.close();
					dbhelper.close(); 
					
					if(isDisabled) {
						btnInfo.setVisibility(View.INVISIBLE);
						btnInfo.setVisibility(View.GONE);
					}
			}
		  catch(Exception e)
		{ 
			e.printStackTrace();
			sitedb.close();
			dbhelper.close();
		}
			
	    	// The about button is hidden by the same isMyInfoHidden result used for the info
	    	// button.
	    	if(TrackingHelper.isMyInfoHidden(this))
	    	{
	    		btnAbout.setVisibility(View.INVISIBLE);
	    		btnAbout.setVisibility(View.GONE);
	    	}
	    	
	    	dbhelper = new AuroraDbHelper(this);
			sitedb = dbhelper.getReadableDatabase();
			try
			{
				// A value of 1 removes the footer label lblURL, which saveLocation still updates.
				Boolean isDisabled = (SqlQueryHelper.getLongParameterValue("SCH_HIDE_MAINFOOTER_ANDROID", sitedb) == 1L);
				sitedb.close();
				dbhelper.close();
				
	    	if(isDisabled)
	    	{
	    		lblURL.setVisibility(View.INVISIBLE);
	    		lblURL.setVisibility(View.GONE);
	    	}
			}
			catch(Exception e)
			{ 
				e.printStackTrace();
				sitedb.close();
				dbhelper.close();
			}
	    	
	    	
	    	dbhelper = new AuroraDbHelper(this);
			sitedb = dbhelper.getReadableDatabase();
			try
			{
				// A value of 1 hides the alert button, but its listener is still attached below.
				Boolean isDisabled = (SqlQueryHelper.getLongParameterValue("SCH_HIDE_SOS_ANDROID", sitedb) == 1L);
				sitedb.close();
				dbhelper.close();
	    	if(isDisabled)
	    	{
	    		btnAlert.setVisibility(View.INVISIBLE);
	    		btnAlert.setVisibility(View.GONE);
	    	}
			}
			catch(Exception e)
			{ 
				e.printStackTrace();
				sitedb.close();
				dbhelper.close();
			}
	    	
	    	btnAlert.setOnClickListener(new MultiActionClickListener2(this, 0));
	    	
	    	
	        // Without a geo service URL, the view and mic buttons are removed. The flash button
	        // stays.
	        if (szGeoServiceURL == null ||  szGeoServiceURL.length() == 0) {
	        	btnActionView.setVisibility(View.INVISIBLE);
        		btnActionView.setVisibility(View.GONE);
        		btnActionMic.setVisibility(View.INVISIBLE);
	    		btnActionMic.setVisibility(View.GONE);
				}

			// Listeners are attached even to buttons set to GONE; a GONE view receives no clicks.
			btnActionView.setOnClickListener(new ActionClickListener2(this, 0));

			btnActionFlash.setOnClickListener(new ViewActionClickListener(this, 0));
			btnActionMic.setOnClickListener(new ActionClickListener3(this, 0));

			btnSync.setOnClickListener(new ClickListener(this, 0));

			btnTasks.setOnClickListener(new ClickDispatcher(this, 1));


			btnContacts.setOnClickListener(new ActionClickListener(this, 1));



			btnOptions.setOnClickListener(new ClickDispatcher2(this, 1));

			btnInfo.setOnClickListener(new ActivityClickListener(this, 1));

			btnAbout.setOnClickListener(new ActionClickListener4(this, 0));

			// Runs only on a fresh start, not when the activity is rebuilt from saved state, so
			// tracking start, the tracking check and the first-sync prompt happen once per launch.
			if (savedInstanceState == null)
			{

				TrackingHelper.startTracking(this, false, 1009);

				TrackingHelper.requestTrackingCheck(this, true);

				checkFirstSync();
			}
			
			// Notifications and location updates start on every creation, including recreation.
			startNotifications();
			
			startLocationUpdates();

			// The idle timer is only armed when the activity was set up without errors
			try
			{
				  if(idleMinutes > 0)
				  {
				    	// An existing handler and runnable are reused rather than replaced.
				    	if(idleHandler == null)
							idleHandler = new Handler();
				    	if(idleRunnable == null)			    		
						idleRunnable = new ActivityRunnable(this, 0);
				    	startIdleTimer();

				    }
			}
			catch(Exception e){}

		} catch (Exception e) {
			DeviceUtils.showAlert(this, "Error creando activity :" + e.getMessage(), "Error");
		}

		// Installed after the try so it applies even when setup failed; it replaces the default
		// handler for every thread in the process.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.android_menu_opciones, menu);
		return true;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		stopIdleTimer();
		stopLocationUpdates();
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
        case KeyEvent.KEYCODE_MEDIA_PLAY:
        case KeyEvent.KEYCODE_MEDIA_RECORD:
        case 181:
            ActivityLauncher.startVoiceMessage(this, true, true);
            return true;
            case 259:
			TrackingHelper.startTracking(this, false, 1017);		
            return true;            
	    case KeyEvent.KEYCODE_BACK:
	    	try {
					    	
		    	// Errors building the dialog are ignored and back is still consumed; the activity
		    	// never finishes here directly, and leaving is left to OrderOptionsListener.
		    	new AlertDialog.Builder(this)
		        .setTitle(getString(R.string.exitText))
		        .setMessage(getString(R.string.wouldyouLiketoExitText))
		        .setIcon(android.R.drawable.ic_dialog_alert)

		        .setPositiveButton(getString(R.string.yesText), new OrderOptionsListener(this, 0))
		        .setNegativeButton(getString(R.string.noText), ExitCancelListener.INSTANCE)
		        .show();
			}
			catch(Exception x) {
				}
			return true;
	    default:
	        return super.onKeyDown(keyCode, event);
	    }
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.config_opciones:
			startActivity(new Intent(this, AuroraSyncConfig.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
		
	}

	@Override
	public final void onPause() {
		super.onPause();
	}
	
	/**
	 * Removes the pending idle runnable and drops the handler, so the next startIdleTimer builds a
	 * new one. It also resets m_number and clears lblLog.
	 */
	public final void stopIdleTimer()
	{
		try
		{
            if (idleHandler!=null)
            {
                idleHandler.removeCallbacks(idleRunnable);
                idleHandler.removeCallbacksAndMessages(idleRunnable);
                idleHandler = null;
                m_number =0; 
            	lblLog.setText("");
                
            }
		}
		catch(Exception e)
		{}
	}
	/**
	 * The delay is 60000 ms per idle minute; for example, 15 minutes posts the runnable after
	 * 900000 ms. Nothing is posted while idleMinutes is 0 or less.
	 */
	public final void startIdleTimer()
	{
		try
		{
			  if(idleHandler == null)
				idleHandler = new Handler();
			
			  if(idleMinutes > 0)
			  	idleHandler.postDelayed(idleRunnable, 60L * 1000L * idleMinutes);
		}
		catch(Exception e) {}
	}
	
	@Override
	public final void onUserInteraction()
	{		
		super.onUserInteraction();	
		try
		{		
			stopIdleTimer();
			startIdleTimer();
		}catch(Exception e){ }        
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		try
		{	
			PermissionCheckBuilder checker = PermissionCheckBuilder.create(this);
			checker.addPermissions(PermissionType.ACCESS_COARSE_LOCATION,PermissionType.ACCESS_FINE_LOCATION);
			checker.useDialog = true;
			checker.dialogFragmentCallback = new RecorderCallback(this);
			checker.messageProvider = ConfigMapper.INSTANCE;
			checker.check();
				 
		}
		catch(Exception e){ }
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		if (cam == null) {
			try {
				cam = Camera.open();
				camParam = cam.getParameters();
			} catch (Exception e) {}
		}
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		try {
			if (cam != null) {
				cam.release();
				cam = null;
			}
			stopIdleTimer();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Does nothing if the torch is already on or no camera is open. The icon is updated and
	 * parameters are re-read before torch mode is set, then preview starts and a beep plays.
	 */
	public final void turnFlashOn() {
		if (!flashOn && cam != null && camParam != null) {
			flashOn = true;
			updateFlashIcon();
			camParam = cam.getParameters();
			camParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			cam.setParameters(camParam);
			cam.startPreview();
			playBeep();
		}
	}

	
     /**
      * Runs MainMenuPostRunnable on a one-thread executor with a main-looper handler. shutdown
      * right after submission lets that single task finish and then ends the thread.
      */
     public final void startNotifications() {
		try {
			NotificationState state = new NotificationState();
			Executor executor = Executors.newSingleThreadExecutor();
			Handler handler = new Handler(Looper.getMainLooper());
			executor.execute(new MainMenuPostRunnable(state, handler));
			((ExecutorService) executor).shutdown();
            } catch (Exception e) {
			DeviceUtils.showAlert(this, "Notificaciones:"	+ e.getMessage(), "Error");
		}
	}
	
	/**
	 * The database is closed before any UI is shown. With no agent records, a non-cancelable
	 * dialog offers a sync. Otherwise, if the configured site is enabled and the network is up,
	 * the idle timer stops and sync opens for that site; for example, a parameter of 3 leads to
	 * openSync(this, 3).
	 */
	public final void checkFirstSync() {
		try {
			SQLiteOpenHelper dbhelper = new AuroraDbHelper(this);
			SQLiteDatabase scheduledb = dbhelper.getReadableDatabase();

			int nRecords = AgentDao.countRecords(scheduledb);
			// The -1 default stands for no configured site, and the check below then skips the
			// site lookup.
			long valsite_id = SqlQueryHelper.getLongParameter( "SCH_ICONSITE_ONINIT_ANDROID", scheduledb, -1L);
			boolean issitesuplinkenabled = false;
			if (valsite_id >= 0)		
				issitesuplinkenabled = ClientSiteQueries.isSiteEnabled(scheduledb, (int)valsite_id);
			scheduledb.close();
			dbhelper.close();
			
			if (nRecords == 0) {
				AlertDialog.Builder sel_dialog = new AlertDialog.Builder(this);
				sel_dialog.setMessage("Al parecer no has sincronizado datos aun\nDeseas hacerlo ahora?");
				sel_dialog.setTitle(getString(R.string.syncText));
				sel_dialog.setIcon(android.R.drawable.ic_dialog_alert);
				sel_dialog.setCancelable(false);
				sel_dialog.setPositiveButton(getString(R.string.yesText), new DialogActionClickListener(this, 0));
				sel_dialog.setNegativeButton(getString(R.string.noText),	DialogButtonListener.MAIN_MENU);
				sel_dialog.show();
			}
			else if (issitesuplinkenabled && DeviceUtils.isNetworkConnected(this)) {
				stopIdleTimer();
				ActivityLauncher.openSync(this, (int)valsite_id);
			}
		} catch (Exception e) {
			DeviceUtils.showAlert(this, "Primera sync :" + e.getMessage(), "Error");
		}
	}
    
    /**
     * Same site check as checkFirstSync, but it reads SCH_ICONSITE_ONIDLE_ANDROID, has no
     * empty-data prompt and leaves the idle timer running.
     */
    public final void checkIdleSync() {
		try {
			SQLiteOpenHelper dbhelper = new AuroraDbHelper(this);
			SQLiteDatabase scheduledb = dbhelper.getReadableDatabase();
			long valsite_id = SqlQueryHelper.getLongParameter( "SCH_ICONSITE_ONIDLE_ANDROID", scheduledb,-1L);
			boolean issitesuplinkenabled = false;			
			if (valsite_id >= 0)		
				issitesuplinkenabled = ClientSiteQueries.isSiteEnabled(scheduledb, (int)valsite_id);
			scheduledb.close();
			dbhelper.close();
			if (issitesuplinkenabled && DeviceUtils.isNetworkConnected(this)) {
				ActivityLauncher.openSync(this, (int)valsite_id);
			}
		} catch (Exception e) {
			DeviceUtils.showAlert(this, "Primera sync :" + e.getMessage(), "Error");
		}
    }
	/**
	 * The stream depends on flashOn at call time. turnFlashOn sets it true first and so beeps on
	 * the notification stream, while turnFlashOff beeps on the alarm stream. Both play for 200 ms
	 * at volume 100.
	 */
	public final void playBeep() {
		ToneGenerator tg;
		if (flashOn)
			tg = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
		else
			tg = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
		tg.startTone(93, 200);
	}

	public final void turnFlashOff() {
		if (flashOn && cam != null && camParam != null) {
			flashOn = false;
			updateFlashIcon();
			camParam = cam.getParameters();
			camParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			cam.setParameters(camParam);
			cam.stopPreview();
			playBeep();
		}
	}
	
	/**
	 * Errors while setting the image are ignored, leaving the old icon.
	 */
	public final void updateFlashIcon() {
		try {
			if (flashOn)
				btnActionFlash.setImageResource(R.drawable.ic_menu_baseline_toggle_on);				
			else
				btnActionFlash.setImageResource(R.drawable.ic_menu_baseline_toggle_off);
		}
		catch(Exception e) {}
	}
	
	/**
	 * Counts fixes handled since this activity instance was created, starting at 0.
	 */
	public int saved_count = 0;
	
	/**
	 * The label first shows longitude then latitude, each rounded to 8 decimals, and is then
	 * overwritten with the time and the count. Online, the address is resolved and the fix is sent
	 * asynchronously with a callback; offline, it is stored locally. Finally a last-date
	 * preference is refreshed.
	 */
	public final void saveLocation(Location location, int saved_count) {
		lblURL.setText(String.format(
        Locale.US,
        "%s %s",
        getString(R.string.webpage),
        DeviceUtils.roundDecimal(location.getLongitude(), 8) + ","
                + DeviceUtils.roundDecimal(location.getLatitude(), 8)
        ));
        lblURL.setTextColor(Color.GRAY);
		if (DeviceUtils.isNetworkConnected(this)) {
			String address = GeoAddressResolver.resolveAddress(this, location.getLatitude(), location.getLongitude());

			TrackingHelper.sendTrackingAsync(this, false,
		            1065,
		            location.getLongitude(), location.getLatitude(),
		            GeoUtils.speedToKmh(location.getSpeed()), (int) location
		                    .getBearing(), address, "",
		            true,
		            5000,
		            saved_count,
		            new LocationResultCallback(this, location, address)
		    );
		} else {
			TrackingHelper.saveLocation(this, location, 1065, this.saved_count, "");
            lblURL.setTextColor(Color.GRAY);

        }
		// Increments the field and copies the new value into the parameter; the third fix, for
		// example, moves the field from 2 to 3 and displays (3).
		saved_count = ++this.saved_count;

		lblURL.setText(String.format(Locale.US, "%s %s(%d)", getString(R.string.webpage), 
				DeviceUtils.getCurrentTime(),
				saved_count
				));
		


        // Stays -1 if the preference cannot be read or parsed, so no new date is stored. The
        // default 1900 date makes the gap large, so the first fix stores one.
        long milis = -1;
    		try
            {
			SharedPreferences en = getSharedPreferences("PREFSLOCAL",Context.MODE_PRIVATE);
			if (en != null)
            {
                String auxDate = en.getString("LASTDATE", "1900-01-01T00:00:00Z");
                if (auxDate != null)
                {
                    // Turns the ISO form into the parser pattern: T becomes a space and the
                    // trailing Z is trimmed. For example, a stored 10:00:00 and a current 10:00:45
                    // give 45000 ms, which exceeds the limit.
                    auxDate = auxDate.replace('T', ' ').replace('Z', ' ').trim();;
            		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date d1 = simpleDateFormat.parse(auxDate);
                    Date d2 = simpleDateFormat.parse(DeviceUtils.getDateTime());
                    if (d2 != null && d1 != null)
                	milis = d2.getTime() - d1.getTime();
                }
            }
			}
			catch(Exception ee){ee.printStackTrace();}

            // Store a new last date once more than 30 seconds have passed since the saved one
            if(milis > 30000)
             {
                        try
                        {
                            SharedPreferences en = getSharedPreferences("PREFSLOCAL",Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit;
                            edit = en.edit();
                            edit.putString("LASTDATE",DeviceUtils.getIsoDateTimeUtc());
                            edit.apply();
                        }catch(Exception ee){ee.printStackTrace();}
              }
	}

	/**
	 * On API 23 and later, a missing fine-location permission triggers a request with code 99. The
	 * request does not block, so the check below fails until it is granted and no updates are
	 * registered on that call.
	 */
	public final void startLocationUpdates() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},  99);						

		try {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&	TrackingHelper.isSchedulerTrackEnabled(this))	{
				// The timer is in minutes: a value of 5 gives a minimum update interval of 300000 ms.
				long timerTime = TrackingHelper.getTrackingTimerMinutes(this);
                long delay = timerTime * 60 * 1000;
                
				// A timer below 1 minute registers no updates.
				if (timerTime >= 1) {
	            	if (locationManager == null)
	            		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	        		// Only the GPS provider is used, and nothing is registered while it is
	        		// disabled.
	        		if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
	        			// The previous listener is removed before replacement, so repeated calls
	        			// (for example from onActivityResult) do not stack registrations.
	        			if (locationListener != null)
	        				locationManager.removeUpdates(locationListener);
		            	locationListener = new LocationListener() {
							public void onLocationChanged(Location location) {
								try {
									saveLocation(location, saved_count);
								} catch (Exception e) {                                
								}
							}
							public void onProviderDisabled(String provider) {
					            DeviceUtils.showToast(AuroraMainMenuActivity.this,	"" + provider + " Deshabilitado");
							}							
							public void onProviderEnabled(String provider) {
								 DeviceUtils.showToast(AuroraMainMenuActivity.this,	"" + provider + " Habilitado");
							}
							public void onStatusChanged(String provider, int status, Bundle arg2) {
							}
						};
	
						// The 20 passed here is the minimum distance in metres between updates.
						locationManager.requestLocationUpdates(
			        			LocationManager.GPS_PROVIDER, 
			        			delay, 
		            		    20, 
			        			locationListener);
	        		}	        		
	        	}	
		}
		}
		catch(Exception e) {
	      // Any exception during setup is reported only as a toast.
	      DeviceUtils.showToast(AuroraMainMenuActivity.this, e.getMessage());
        	
		}	        	
	}
	
	/**
	 * Nulling the listener means the next startLocationUpdates has nothing to remove.
	 */
	public final void stopLocationUpdates() {
    	if (locationManager != null && locationListener != null) {
    		locationManager.removeUpdates(locationListener);
    		locationListener = null;
    	}
    }

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {   
		
		try
		{
			TrackingHelper.requestTrackingCheck(this, false);
			
		if (resultCode == RESULT_OK) {
			if (requestCode == 1008) {
                String url = DeviceUtils.lastError;
				try {
					// The rebuilt activity receives saved state, so onCreate skips the startup
					// tracking and the first-sync prompt.
					recreate();
				}
				catch(Exception e){}
			}
			else {
                startLocationUpdates();
            }
		}
		else {
            startLocationUpdates();
        }

		stopIdleTimer();
		startIdleTimer();

        }
		catch(Exception e){}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
