/*
 * Runs the login screen of the app: it checks the device clock, lets the user pick an agent from a
 * spinner and authenticates them, then opens the main menu with a session record. onCreate wires
 * the views and starts GPS and cell readings, and if no web service path is saved it hands off to
 * the setup wizard instead of loading data. onLocationChanged and readCellInfo store the latest
 * position, satellite and cell values in the "APP_DATA" preferences and in static fields, and
 * saveSessionData later copies them into the session. startMainMenu marks the session as started
 * in preferences, and tryResumeSession reads that mark back. When the main menu returns,
 * onActivityResult clears the mark and closes this screen.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import camera.CameraUpdates;
import app.core.DeviceUtils;
import app.core.GeoAddressResolver;
import app.core.GeoUtils;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.database.TaskClickListener;
import app.helpers.FileDownloadTask;
import app.helpers.TrackingHelper;
import com.google.gson.Gson;
import app.listeners.DisclaimerAcceptListener;
import app.listeners.LocationResultListener;
import app.listeners.LogoLongClickListener;
import app.listeners.LogonRunnable2;
import app.listeners.TaskRunnable3;
import app.listeners.UtilHelper;
import permission.PermissionChecker;
import permissionrequest.PermissionRequester;
import app.queries.SqlQueryHelper;
import app.sales.InventoryItem2;
import app.sales.MeasurementRecord;
import app.sync.SyncManager;
import tag.TagContainer;
import tag.TagManagerBase;
import tag.TagManagerHolder;
import app.ui.GenEntSpinnerAdapter;

import com.syleza.aurorasfa.R;
import com.google.android.gms.internal.gtm.zzbv;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as its own click listener for the accept, cancel and info buttons, and as its own GPS
 * listener, so the location callbacks below update this activity's fields directly.
 */
public class AuroraLogonActivity extends Activity implements View.OnClickListener,LocationListener {	
	/**
	 * Agent currently chosen in the spinner; isSessionInited treats a null agent or a null
	 * schvisCode as "no session", whatever the preferences say.
	 */
	public InventoryItem2 selectedAgent;
	public ProgressBar progressBar;
	public TextView logTextView;
	public TextView logonTextView;
	public TextView locationTextView;

	public EditText passwordField;
	public EditText userField;
	public Button acceptButton;
	public Button cancelButton;

	/**
	 * Session record built by saveSessionData or rebuilt from the "schp_session" JSON, and passed
	 * to the main menu as an intent extra.
	 */
	public MeasurementRecord session;	

	public Spinner scheduleSpinner;
	public SharedPreferences appPrefs;
	public SharedPreferences.Editor prefsEditor;
	public LocationManager locationManager=null;
	/**
	 * Orientation read in onCreate; onClick uses it to lock the screen while the server login
	 * runs.
	 */
	public static int originalOrientation;

	/**
	 * Static so that a later loadAgentData call, even after the activity is recreated, can reach
	 * and cancel the previous loader before starting a new one.
	 */
	public static AgentDataLoader agentLoadTask;
	public static boolean agentDataOK=false;
	public static boolean noAgentData=false;
	public static TagManagerHolder tagManager ;
    public static TagContainer tagContainer=null;
	public static String wsPath="";
	/**
	 * Cell values are static and survive recreation; readCellInfo fills them and resets all four
	 * to 0 when reading them fails.
	 */
	public static int mcc;
	public static int mnc;
	public static int cellId;
	public static int lac;
	public static int satellites;
	/**
	 * Taken from onStatusChanged extras, not from the fix extras that fill the static satellites
	 * field; saveSessionData stores this one as session.status.
	 */
	public int    gpsSatellites=0;
	public double speed=0;
	public double altitude=0;
	/**
	 * Number of fixes seen since the activity was created; the first fix is reported under a
	 * different event code than later ones.
	 */
	public int    fixCount=0;

	@Override
	public void onClick(View view) {	
		if (view.getId()==R.id.btnAceptar)
		{
			boolean valid=true;
			Calendar stdCalendar=Calendar.getInstance();
			int dsyear=stdCalendar.get(Calendar.YEAR);
			int dsday =stdCalendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH is zero-based, hence the +1. Month*1000+day keeps months apart
			// because a day never reaches 1000, so for example month 12 day 31 gives 12031, which
			// is above every month 11 value.
			int dsmon =stdCalendar.get(Calendar.MONTH)+1;
			/* la fecha del sistema no puede ser anterior al 6 de abril de 2022 */
			if (dsyear<2022 || (dsyear==2022 && dsmon*1000+dsday < 4006))
				valid=false;
			if (!valid) {
				DeviceUtils.showAlert(this, "Se ha detectado un error en la fecha del sistema, revisar la hora del equipo", "Error");
				return;
			}

			// Auth type is reset to 0 first and raised to 1 only when the server login path is
			// taken.
			DeviceUtils.saveAuthType(this, 0);
			// Reads the item at the current spinner position; the spinner adapter is set in
			// updateVisibility.
			selectedAgent=(InventoryItem2) scheduleSpinner.getAdapter().getItem(scheduleSpinner.getSelectedItemPosition());
			/* valida que exista la informacion del agente seleccionado */
			if (selectedAgent.auth==1)
			{
				// With an empty user name nothing happens at all: no message is shown and no
				// thread is started.
				if (userField.getText().toString().length()>0)
				{
					DeviceUtils.saveAuthType(this, 1);
					LogonCallback callback=new LogonCallback();
					String userName=userField.getText().toString();
					String userPass=passwordField.getText().toString();
					try {
						/* bloquea la orientacion de pantalla mientras se leen datos del servidor */
						DeviceUtils.syncOrientation(this);
						if (originalOrientation==Configuration.ORIENTATION_LANDSCAPE)
							this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						else 
							this.setRequestedOrientation(originalOrientation);
						/* verifica conectividad del dispositivo */
						if (DeviceUtils.isNetworkConnected(getApplicationContext()))
							this.progressBar.setVisibility(View.VISIBLE);
						else {
							/* si no hay conectividad el dispositivo sale del modo de bloquear orientacion */
							DeviceUtils.showToast(getApplicationContext(),  
									"El dispositivo no tiene conexion inalambrica\nNo se cargaron datos del agente");
							this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					} catch (Exception e) {
						logTextView.setText("Excepcion:");
						e.printStackTrace();
					}
					/* Autenticacion pesada de validar en el servidor usuario y password */					
					new Thread(
							new LogonRunnable2(callback, userName, userPass)
							).start();
				}
			}
			else if (selectedAgent.auth==0) {
				if (selectedAgent.password.compareTo(passwordField.getText().toString())==0)
				{
					startMainMenu();
				}
				else {
					DeviceUtils.showAlert(this, "Clave incorrecta para "+ selectedAgent.name, "Error");
				}
			}
		}
		else if (view.getId()==R.id.btnCancel)
		{
			// Finishing is requested before the toast is shown; the toast uses this activity as
			// its context while it closes.
			this.finish();
			DeviceUtils.showToast(this, "Cerrando Aurora SFA");
		}
		else if (view.getId()==R.id.btnInfo)
		{
			Intent intent = new Intent(this, DeviceInfoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
        // The whole setup runs in one try block; any exception ends it early with an alert, and
        // the controls may be left only partly wired.
        super.onCreate(savedInstanceState);

        try {  
            /* Evita que se instancien multiples veces el activity */
            if (!this.isTaskRoot()) {  
                final Intent intent = getIntent();  
                final String intentAction = intent.getAction();  
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)  
                        && Intent.ACTION_MAIN.equals(intentAction)) {  
                    DeviceUtils.showToast(this, getString(R.string.AuroraSFAIsOpen));  
                    finish();  
                    return;  
                }  
            }  
  
            setContentView(R.layout.main);  
            progressBar=(ProgressBar)findViewById(R.id.progressbar);  
            final TextView vernameTextView = (TextView) findViewById(R.id.txtVersionName);  
            final TextView deviceIDTextView = (TextView) findViewById(R.id.deviceID);  
            vernameTextView.setText("8.6.7");  
            deviceIDTextView.setText(DeviceUtils.getAndroidId(this));  
   
            int mode=1;  
            // Errors while setting up the tag manager and its container are swallowed so startup
            // always continues; the container is built inside a lock on the manager.
            try {  
                ArrayList registry = TagManagerHolder.registry;  
                tagManager = zzbv.zzg(this).zzc();  
                tagManager.service.zzf().zzl(1800);  
                TagManagerBase base = tagManager;  
                TagContainer container;  
                synchronized (base) {  
                    container = new TagContainer(base.service);  
                    container.zzX();  
                }  
                tagContainer = container;  
                container.initialize();  
                tagContainer.enabled = true;  
                tagContainer.applySettings();  
            } catch (Exception e2) {  
            }  
            TrackingHelper.adjustScreenBrightness(this);  
            try {  
                // The cache directory is cleared on every start; failures are ignored.
                DeviceUtils.deleteRecursive(this.getCacheDir());  
            } catch (Exception e) {  
            }  
            originalOrientation=this.getResources().getConfiguration().orientation;  
   
            scheduleSpinner=(Spinner)findViewById(R.id.spSCHVIS_NAME);  
            acceptButton=(Button)findViewById(R.id.btnAceptar);  
            cancelButton=(Button)findViewById(R.id.btnCancel);  
            acceptButton.setOnClickListener(this);  
            cancelButton.setOnClickListener(this);  
            ImageButton infoButton=(ImageButton) findViewById(R.id.btnInfo);  
            infoButton.setOnClickListener(this);  
            passwordField=(EditText)findViewById(R.id.txtPassword);  
            passwordField.setVisibility(View.GONE);  
            userField=(EditText)findViewById(R.id.txtUser);  
            userField.setVisibility(View.GONE);  
            logTextView=(TextView)findViewById(R.id.lblLog);  
            logonTextView=(TextView)findViewById(R.id.lblLogon);  
            locationTextView=(TextView)findViewById(R.id.lblLocation);  
            // Views must be found before the wizard check, because the early return below leaves
            // the activity showing this layout.
            appPrefs=getSharedPreferences("APP_DATA",   
                    android.content.Context.MODE_PRIVATE);  
            selectedAgent=new InventoryItem2();  
            // Location and cell reads start before the web service check, so they run even when
            // the wizard is about to be shown.
            DeviceUtils.ensureNetwork(this);  
            startLocationUpdates();  
            readCellInfo();  
  
            /* verifica si existe WS */  
  
            if (!hasWsPath()) {  
                if (showDisclaimer()) {  
                    Intent intent = new Intent(this, AuroraWizardWS.class);  
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                    startActivityForResult(intent, 0);  
                }  
                return;  
            }  
  
            appPrefs = getSharedPreferences("APP_DATA", android.content.Context.MODE_PRIVATE);  
            // The static wsPath is the server path that AgentDataLoader.runBody passes to the
            // visitor check.
            wsPath = appPrefs.getString("WS_PATH", "");  
            prefsEditor = appPrefs.edit();  
            prefsEditor.putBoolean("agentDataOK", agentDataOK);  
            prefsEditor.putBoolean("noAgentData", noAgentData);  
            prefsEditor.apply();  
            // Fills the spinner before loadAgentData, because isSessionInited there depends on the
            // agent selected from the spinner.
            updateVisibility();  
            loadAgentData();  
            loadCompanyLogo(SyncManager.getAppDirPath(getApplicationContext())+"/companylogo.png");  
            loadShortcutIcon(SyncManager.getAppDirPath(getApplicationContext())+"/shortcuticon.png");  
            // Resets the stored coordinates to 0 after the session resume check, so a fix saved
            // before this point does not reach a new session until the next onLocationChanged.
            prefsEditor.putFloat("SCHSES_LONI",0);  
            prefsEditor.putFloat("SCHSES_LATI",0);  
            prefsEditor.apply();    
            TrackingHelper.purgeInactiveRecords(this);  
            /* Mostrar primer uso */  
            if (hasWsPath()) {  
                // Stores the platform SDK level, not the app version, under "app_first_time". 0
                // means nothing stored yet (mode 0), a different stored level gives mode 2, and an
                // equal one gives mode 1.
                int currentVersionCode = Build.VERSION.SDK_INT;  
                SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);  
   
                // Get saved version code  
                int savedVersionCode = prefs.getInt("app_first_time", 0);  
   
                // Check for first run or upgrade  
                if (currentVersionCode == savedVersionCode) {  
                    mode=1; // This is just a normal run  
  
                } else if (savedVersionCode == 0) {  
                    mode=0;  
                } else {  
                    mode=2;  
  
                }  
   
                prefs.edit().putInt("app_first_time", currentVersionCode).apply(); // Update the shared preference with the current version  
                // code.  
                switch (mode) {  
                    case 0:  
                        DeviceUtils.showToast(this, "Primer uso de esta version:8.6.7");  
                        TrackingHelper.startTracking(this, false, 1046);  
                        break;  
                    case 1:  
                        break;  
                    case 2:  
                        DeviceUtils.showToast(this,"se actualizo a la version:8.6.7");  
                        TrackingHelper.startTracking(this, false, 1047);  
                        break;  
                    default:  
                        break;  
                }  
            }  
            // Runs once more at the end so that, once the disclaimer is accepted, the permission
            // requests are issued on every start.
            showDisclaimer();  
        } catch (Exception e2) {  
            DeviceUtils.showAlert(this, "Error creado activity :"+ e2.getMessage(), "Error");  
        }  
    }  

	public final void startLocationUpdates()
	{
		// Permission is requested only when both fine and coarse location are denied; holding
		// either one lets updates start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
			PermissionChecker.check(this, 
					Manifest.permission.ACCESS_FINE_LOCATION) != 
								PackageManager.PERMISSION_GRANTED &&
					PermissionChecker.check(this, 
							Manifest.permission.ACCESS_COARSE_LOCATION) !=
											PackageManager.PERMISSION_GRANTED) {
			PermissionRequester.request(this, 
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					99);
			return;    		
		}
		
		try {
			if (this.locationManager==null)
			{
				this.locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
			}
			 if (locationManager!=null)
			 {
			  // The timer is in minutes; the interval is held at a floor of 60000 ms.
			  long minInterval=TrackingHelper.getTrackingTimerMinutes(this)*60*1000L;
			  minInterval=minInterval<60*1000?60*1000:minInterval; //min 1 min.
			  // A minimum distance of 0 means updates are spaced by time only; callbacks arrive in
			  // onLocationChanged.
			  locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,minInterval,0,this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean showDisclaimer() {
		// A one-element array so the dialog's accept listener can write a result from outside this
		// method.
		final boolean[] ret={false};
		try {
			String accepted=appPrefs.getString("DISCLAIMER","NO");
			// Accepted earlier: goes straight to the permission requests and returns true.
			if (accepted!=null && accepted.equals("YES")){
				requestPermissions();
				return true;
			}
			else{			    
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.permission_explain));
				builder.setTitle("Alerta de Permisos de Ubicacion");
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setCancelable(false);
				builder.setPositiveButton(getString(R.string.yesText), new DisclaimerAcceptListener(this, ret));
				builder.setNegativeButton(getString(R.string.noText), new TaskClickListener(this, 1));
				// show() does not block, so the method returns ret[0] right after the dialog
				// appears, before either button can be pressed.
				builder.show();
			}
		} catch (Exception exception) {}
		return ret[0];
	}

	public final void requestPermissions(){
		try {
			
   		// Each request is sent on its own with a distinct request code; onRequestPermissionsResult
   		// tells them apart by that code.
   		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				PermissionChecker.check(this, 
						Manifest.permission.READ_PHONE_STATE) != 
				PackageManager.PERMISSION_GRANTED) {
			PermissionRequester.request(this, 
					new String[]{Manifest.permission.READ_PHONE_STATE},
					0);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				PermissionChecker.check(this, 
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != 
						PackageManager.PERMISSION_GRANTED) {
			PermissionRequester.request(this, 
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					299);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				PermissionChecker.check(this, 
						Manifest.permission.CAMERA) != 
						PackageManager.PERMISSION_GRANTED) {
			PermissionRequester.request(this, 
					new String[]{Manifest.permission.CAMERA},
					199);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
			 PermissionChecker.check(this, 
					 Manifest.permission.ACCESS_FINE_LOCATION) != 
					 PackageManager.PERMISSION_GRANTED &&
					 PermissionChecker.check(this, 
							 Manifest.permission.ACCESS_COARSE_LOCATION) !=
											 PackageManager.PERMISSION_GRANTED) {
						/* si el usuario esta pensando habilitar location */
						if (PermissionRequester.shouldShowRationale(this, 
								Manifest.permission.ACCESS_FINE_LOCATION)) {
							DeviceUtils.showToast(this,
									"Favor habilite el permiso a la Ubicacion");
						} else {
							PermissionRequester.request(this, 
									new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
									99);
						}
			 }

	    // From Android 12 (S) on, while BLUETOOTH_CONNECT is not granted the method requests it
	    // and returns before checkSmartTrackingInstalled.
	    if (PermissionChecker.check(this, android.Manifest.permission.BLUETOOTH_CONNECT) !=
				PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				PermissionRequester.request(this,
						new String[]{Manifest.permission.BLUETOOTH_CONNECT},
						399);
				return;
			}
		}
		// Reached on every platform level below S, and on S and above once BLUETOOTH_CONNECT is
		// granted; any exception in the sequence shows an alert.
		TrackingHelper.checkSmartTrackingInstalled(this);
		} catch (Exception exception) {
			DeviceUtils.showAlert(this, "Error creado activity :"+ exception.getMessage(), "Error");
		}

	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		/* ignora la respuesta si no se pidio el permiso */
		if (requestCode==0) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				DeviceUtils.showToast(this, getString(R.string.PERMISSION_GRANTEDText));
			}
			else {
				DeviceUtils.showToast(this, getString(R.string.PERMISSION_DENIEDText));
				TrackingHelper.startTracking(this, false, 1019);
			}
		}
		else if (requestCode==99) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				TrackingHelper.startTracking(this, false, 1059);
				DeviceUtils.showToast(this, getString(R.string.PERMISSION_GRANTEDText));
			}
			else {
				DeviceUtils.showToast(this,  getString(R.string.PERMISSION_DENIEDText));
				TrackingHelper.startTracking(this, false, 1018);
			}
		}
		else if (requestCode==199) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				DeviceUtils.showToast(this, getString(R.string.PERMISSION_GRANTEDText));
			}
			else {
				DeviceUtils.showToast(this, getString(R.string.PERMISSION_DENIEDText));
			}
		}
		else if (requestCode==399) {
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				DeviceUtils.showToast(this, getString(R.string.PERMISSION_GRANTEDText));
			}
			else {
				DeviceUtils.showToast(this, getString(R.string.PERMISSION_DENIEDText));
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			/* al regresar de otra actividad la sesion se marca como no iniciada */
			prefsEditor = appPrefs.edit();
			prefsEditor.putInt("SessionInited", 0);
			prefsEditor.apply();
			// Request code 1 is the main menu started by startMainMenu or tryResumeSession; when
			// it returns, this screen closes as well.
			if (requestCode == 1) {
				try {
					this.finish();
				} catch (Exception e) {
				}
				return;
			}
			// Only the wizard (request 0) goes on to recreate, which reruns onCreate now that a
			// web service path may be saved.
			if (requestCode != 0)
				return;
			String temp=DeviceUtils.lastError;
		} catch (Exception e) {
			this.finish();
			return;
		}
		try {
			this.recreate();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false when a saved session was found and the main menu was started, and true when
	 * the caller should go on and load agent data.
	 */
	public final boolean tryResumeSession() {

		try {
		  if (isSessionInited()) {
		    appPrefs = getSharedPreferences("APP_DATA",   
		      android.content.Context.MODE_PRIVATE);  
		    // The session is rebuilt from the JSON saved by startMainMenu; if it cannot be parsed,
		    // the exception is caught and the method returns true.
		    session = (new Gson()).fromJson(appPrefs.getString("schp_session", ""),  
		        MeasurementRecord.class);  
		    if (session != null) {
		     try {  
		      if (locationManager!=null)
		      {  
		       // GPS updates stop before leaving for the main menu, and locationManager is cleared
		       // so a later startLocationUpdates fetches the service again.
		       locationManager.removeUpdates(this);  
		       locationManager=null;  
		      }  
		     } catch (Exception e) {  
		      e.printStackTrace();  
		     }  
		      Intent intent = new Intent(AuroraLogonActivity.this, AuroraMainMenuActivity.class);  
		      intent.putExtra("com.syleza.aurorasfa.SCHP_SESSION",  
		          session);  
		      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
		      startActivityForResult(intent, 1);  
		      return false;  
		    }  
		  }  
		} catch (Exception e1) {  
		  e1.printStackTrace();  
		}  
		return true;  
	}


	/**
	 * Rebuilds the spinner adapter and shows the login controls only when it has at least one
	 * entry. The user field appears only when the first entry uses server login.
	 */
	public final void updateVisibility() {
		scheduleSpinner.setAdapter(new GenEntSpinnerAdapter(this));
		boolean hasEntities=false;
		hasEntities=scheduleSpinner.getAdapter().getCount()>0;
		if (hasEntities)
		{
			scheduleSpinner.setVisibility(View.VISIBLE);
			// The first entry becomes the selected agent, which is what isSessionInited checks
			// when loadAgentData runs.
			selectedAgent=(InventoryItem2) scheduleSpinner.getAdapter().getItem(0);
			if (selectedAgent.auth==1) userField.setVisibility(View.VISIBLE); 
		}
		/* se muestra u oculta seccion de logon de acuerdo al resultado del query */
		logonTextView.setVisibility(hasEntities?View.VISIBLE:View.GONE);
		this.scheduleSpinner.setVisibility(hasEntities?View.VISIBLE:View.GONE);
		this.passwordField.setVisibility(hasEntities?View.VISIBLE:View.GONE);
		this.acceptButton.setVisibility(hasEntities?View.VISIBLE:View.GONE);
		this.cancelButton.setVisibility(hasEntities?View.VISIBLE:View.GONE);
	}
	/* La siguiente clase es el callback de la clase de autenticacion
	 * utilizada para notificar el resultado de la autenticacion del usuario
	 * en el servidor; esta forma permite ejecutar la autenticacion en un 
	 * Thread independiente lo que no bloquea el hilo principal, el callback nos permite 
	 * ejecutar nuestras actividades en el HILO UI para poder interactuar con los controles UI.
	 */
	public final class LogonCallback
	{
		public final AuroraLogonActivity activity = AuroraLogonActivity.this;
		public boolean ready=true; // esta variable debe de iniciar en true
		public boolean logonOk;

		public final void onAuthResult(Boolean success)
		{
			// The lock taken in onClick is released here, whichever way the login went.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			if (success)
			{
				// grabar el nombre del usuario en las preferencias
				prefsEditor=appPrefs.edit();
				prefsEditor.putString("SECUSE_CODE", userField.getText().toString());
				prefsEditor.apply();
				// On success the user code is saved before the main menu starts, so the main menu
				// can read it from preferences.
				startMainMenu();
			}
			else
			{
				logTextView.setText(
						"Autenticacion Fallida, "+
								"revise usuario y clave");
			}
			// The progress bar shown in onClick is hidden through a posted runnable.
			postToUi(AuroraLogonActivity.this);
		    String temp=DeviceUtils.lastError;
		    AuroraLogonActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
	
	/**
	 * Builds or reuses the session, marks it as started in preferences and opens the main menu
	 * with request code 1.
	 */
	public final void startMainMenu()
	{
		try {
			Intent intent = new Intent(AuroraLogonActivity.this, AuroraMainMenuActivity.class);

			// A fresh session writes a new record to the database and starts the tracking service.
			// A resumed one keeps the existing session and only rebuilds it if it is null.
			if (!isSessionInited()) {
				saveSessionData();
				TrackingHelper.startTrackingService(this);
			}
			else {
				if ( session == null) {  
				 	saveSessionData();  
				} 
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			}
			// The session is saved as JSON together with SessionInited=1, which is what
			// tryResumeSession reads back.
			String sessionJson=(new Gson()).toJson(session);
			prefsEditor = appPrefs.edit();
			prefsEditor.putInt("SessionInited", 1);
			prefsEditor.putString("schp_session", sessionJson);
			prefsEditor.apply();

			intent.putExtra("com.syleza.aurorasfa.SCHP_SESSION", session);
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void loadAgentData() {
        // tratar de recuperar sesion previa
        if (tryResumeSession()) {
            if (DeviceUtils.isNetworkConnected(this.getApplicationContext())) {
                // The previous loader is cancelled first; cancelLoad also refreshes the login
                // controls from the local visitor count.
                if (agentLoadTask != null)
                    agentLoadTask.cancelLoad();

                agentLoadTask = new AgentDataLoader();
                DeviceUtils.syncOrientation(this);
                progressBar.setVisibility(View.VISIBLE);
                new Thread(new TaskRunnable3(agentLoadTask, 0)).start();
            } else {
                try {
                    progressBar.post(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

	 
	/**
	 * Returns 0 when the query throws; in that case the database and helper are closed through
	 * UtilHelper.
	 */
	public final int countRecords() {
		int ret = 0;
		AuroraDbHelper dh=new AuroraDbHelper(this);
		SQLiteDatabase db=dh.getReadableDatabase();
		try {
			ret=VisitorDao.countVisitorsByDevice(db,DeviceUtils.getAndroidId(this));
			
			db.close();
			dh.close();
		} catch (Exception e) {
			UtilHelper.closeResources(e, db, dh);
		}
		return ret;
	}	
	
	
	/**
	 * Returns false only when WS_PATH is present and blank after trimming, for example "" or "
	 * ". A missing key also gives "", so it counts as blank. On an exception the method returns
	 * true.
	 */
	public final boolean hasWsPath()
	{
		boolean ret=true;
		try {
			appPrefs=getSharedPreferences("APP_DATA",   
					android.content.Context.MODE_PRIVATE);              	
			String advanced=appPrefs.getString("WS_PATH", "");
			if (advanced!=null && advanced.trim().equals(""))
				ret=false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/* genera datos finales de inicio de sesion a partir de las
	 * preferencias y de los ultimos datos de localizacion y celda
	 * */
	public final void saveSessionData()
	{
		// A new record replaces any previous session before the fields are filled, even if saving
		// later fails.
		this.session=new MeasurementRecord();
		try{
			// fecha de inicio de sesion
			String startDate=DeviceUtils.getIsoDateTimeUtc();
			prefsEditor = appPrefs.edit();   		
			prefsEditor.putString("SCHSES_SINCE", startDate);
			prefsEditor.apply();
			session.entityCode=appPrefs.getString("GENENT_CODE", "");
			session.subEntityCode=appPrefs.getString("GENSUB_CODE", "");
			session.created=appPrefs.getString("SCHVIS_CODE", "");        	
			session.unit   =startDate;
			session.label   = "A";
			session.comment     = "1900-01-01T00:00:00.000Z";  // todavia no hay fin para la sesion
			//se guarda la version de la app
			session.author="8.6.7";
			//se guarda el codigo del dispositivo
			session.updated=appPrefs.getString("SECDEV_CODE", "");
			// se guarda la ultima longitud y latitud
			session.total=appPrefs.getFloat("SCHSES_LONI", 0f);
			session.maxValue=appPrefs.getFloat("SCHSES_LATI", 0f);
			session.lng=DeviceUtils.getBatteryLevel(this);
			session.ratio=DeviceUtils.getStorageFreePercent();
			session.startDate="A";
            // The cell values come from the static fields set by readCellInfo, and the GPS values
            // from the latest status and location callbacks.
            this.session.flagA=mcc;
            this.session.flagB=mnc;
            this.session.rank=lac;
            this.session.sampleCount=cellId;
            this.session.status=gpsSatellites;
            this.session.tolerance=speed;
            this.session.weight=altitude;			
			AuroraDbHelper dh=new AuroraDbHelper(this);
			SQLiteDatabase db=dh.getWritableDatabase();
			// A false result only shows an alert; the caller still goes on to open the main menu
			// with this session.
			if (!CameraUpdates.saveSession(db,session)) 
				DeviceUtils.showAlert(this, "Error al grabar datos de inicio de sesion", 
						"Error");

			db.close();
			dh.close();
		}catch(Exception e)
		{
			DeviceUtils.showAlert(this, "Excepcion al grabar datos de inicio de sesion:"+
					e.getMessage(), 
					"Error");
		}
	}

	/**
	 * Hides the progress bar by posting to its view, so it can be called from a worker thread;
	 * exceptions are printed and dropped.
	 */
	public static void postToUi(final AuroraLogonActivity activity)
	{
		try
		{
			activity.progressBar.post (new Runnable() {
				public void run() {
					activity.progressBar.setVisibility(View.GONE);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/* La siguiente clase se encarga de realizar la carga de datos
	 * del agente desde el servidor para poder trabajarlo durante el dia
	 */
	public final class AgentDataLoader
	{
		public final AuroraLogonActivity activity = AuroraLogonActivity.this;
		public boolean success=true;
		public String  message="";
		/**
		 * The minimum server version is made of three parts read from string resources;
		 * parseIntSafe turns each one into an int.
		 */
		public int minServerMajor = DeviceUtils.parseIntSafe(
				AuroraLogonActivity.this.getString(R.string.min_server_version_Mayor));   
		public int minServerMiddle = DeviceUtils.parseIntSafe(
				AuroraLogonActivity.this.getString(R.string.min_server_version_Middle));
		public int minServerMinor = DeviceUtils.parseIntSafe(
				AuroraLogonActivity.this.getString(R.string.min_server_version_Minor));

		/* carga los parametros del agente desde el servidor validando la version minima */	 	
		public final Boolean runBody()
		{
			// The database is opened for writing because the visitor check receives it; it is
			// closed on both the normal and the exception path.
			AuroraDbHelper dh=new AuroraDbHelper(AuroraLogonActivity.this);
			SQLiteDatabase db=dh.getWritableDatabase();
			try{  
				success=TrackingHelper.verifyVisitor(
								db,
								AuroraLogonActivity.this, 
								wsPath,
								minServerMajor,
								minServerMiddle,
								minServerMinor);

				// On failure the helper's error log is appended to message.
				if(!success)
					message+=TrackingHelper.errorLog;

				db.close();
				dh.close();
			}catch (Exception e1) {
				UtilHelper.closeResources(e1, db, dh);
			}  
			return success;
		}

		public final void checkConnection() {
			/* inicio de sesion, verificar conectividad para cargar la informacion
			 * del usuario */
			try {
				// Clears message first, so the no-network text is the only content when the device
				// is offline.
				this.message="";
				if (!DeviceUtils.isNetworkConnected(AuroraLogonActivity.this.getApplicationContext())) {
					/* si no tiene conectividad salir con error  de conectividad */
					this.message="El dispositivo no tiene conexion inalambrica\nNo se cargaron datos del agente";
					AuroraLogonActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			} catch (Exception e) {
				this.message+="Excepcion:"+e;
			}
		}

		/* cancela la carga previa; la seccion de logon se muestra solo si existen registros de visitantes */
		public final void cancelLoad() {
			AuroraLogonActivity activity = AuroraLogonActivity.this;
			try {
				// Sets the static noAgentData flag. The login controls stay visible only when the
				// device already has visitor records, and the progress bar is always hidden in the
				// finally block.
				noAgentData = true;
				int recCount = activity.countRecords();

				activity.acceptButton.setVisibility(recCount > 0 ? View.VISIBLE : View.GONE);
				activity.passwordField.setVisibility(recCount > 0 ? View.VISIBLE : View.GONE);
				activity.logonTextView.setVisibility(recCount > 0 ? View.VISIBLE : View.GONE);
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if (recCount <= 0)
					this.message += "Carga de informacion cancelada, "
							+ "no se recibieron datos del agente";
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				postToUi(activity);
			}
		}
	}
	
	
	@Override
	public final void onLocationChanged(Location location)
	{
			try{
				// The count goes up before anything else, so the first fix always reports fixCount
				// 1.
				this.fixCount++;
				// When scheduler tracking is disabled, updates stop after this fix, but the fix
				// itself is still stored and sent.
				if (!TrackingHelper.isSchedulerTrackEnabled(this))
				{
					locationManager.removeUpdates(this);
					locationManager=null;
				}
				satellites=location.getExtras().getInt("satellites");
				speed=GeoUtils.speedToKmh(location.getSpeed());
				altitude=location.getAltitude();
				// The coordinates are stored as floats in the preferences read by saveSessionData,
				// and the satellite count is saved too.
				prefsEditor = getSharedPreferences("APP_DATA", MODE_PRIVATE).edit();
				prefsEditor.putFloat("SCHSES_LONI", (float)location.getLongitude());
				prefsEditor.putFloat("SCHSES_LATI", (float)location.getLatitude());
				prefsEditor.putInt("SCHSES_SAT", satellites);
				prefsEditor.apply();

				String log=
						String.format(Locale.US,"gps (long,lat) %06f,%06f %s (%d)",
						location.getLongitude(),location.getLatitude(),
						DeviceUtils.getCurrentTime(),this.fixCount);
				locationTextView.setText(log);
				boolean isConnected = DeviceUtils.isNetworkConnected(this);  
			    // Online, the fix is geocoded and sent asynchronously with the result handled by
			    // LocationResultListener; offline it is saved locally. Both use the first-fix code
			    // when fixCount is 1 and the later code otherwise.
			    if (isConnected) {   
			        String address = GeoAddressResolver.resolveAddress(this, location.getLatitude(), location.getLongitude());  
			        TrackingHelper.sendTrackingAsync(this, false,this.fixCount <= 1 ? 
											1060:  
											1065, 			
											location.getLongitude(), 
											location.getLatitude(), 
											speed, 
											(int)location.getBearing(), 
											address, 
											"", 
											true,
											5000, 
											this.fixCount, 
											new LocationResultListener(this,location,address)
					        				);
			     }  
			     else {  
			      TrackingHelper.saveLocation(this, location, this.fixCount <= 1 ? 
			       1060 : 1065,  
			       0,"");  
			     }  
			} catch (Exception e) {
				// Any failure, such as a fix with no extras, only shows a toast with the exception
				// message.
				DeviceUtils.showToast(this, e.getMessage());
		}
	}

	@Override
	public final void onProviderDisabled(String arg0) {
	}

	@Override
	public final void onProviderEnabled(String arg0) {
	}
	
	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		try {
			// Only an available GPS provider updates the satellite count; other providers and
			// states are ignored, and a null extras bundle throws and is swallowed.
			if (status==LocationProvider.AVAILABLE && provider.equals(LocationManager.GPS_PROVIDER)) {
				this.gpsSatellites=extras.getInt("satellites");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * True only when an agent with a schvisCode is selected and "SessionInited" is 1. Any
	 * exception counts as false.
	 */
	public final boolean isSessionInited() {
	  try {  
	   if (this.selectedAgent!=null && this.selectedAgent.schvisCode!=null) {  
	    appPrefs=getSharedPreferences("APP_DATA",   
	      android.content.Context.MODE_PRIVATE);  
	    return appPrefs.getInt("SessionInited", 0)==1;  
	   }  
	   return false;  
	  } catch (Exception e) {  
	   return false;  
	  }  
	 }	
	
	/**
	 * The shortcut is created here only when the icon file already exists, with a label read from
	 * the database parameters. Otherwise a download of the configured image URL to the same path
	 * is started, if a URL is set.
	 */
	public final void loadShortcutIcon(final String fullPath) {
		try {
			File imgFile = new File(fullPath);
			if (imgFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap shortcutIcon=BitmapFactory.decodeFile(fullPath, options);

    		Context ctx = getApplicationContext();
    		SQLiteOpenHelper dh=new AuroraDbHelper(ctx);  
    		SQLiteDatabase db=dh.getReadableDatabase();
				String shortcutLabel="";
				try {
					shortcutLabel = SqlQueryHelper.getStringParameter("SCH_SHORTCUT_LABEL_ANDROID", db);

					db.close();
					dh.close();
				}catch (Exception e) {
					e.printStackTrace();
					db.close();
					dh.close();
				}
				createShortcut(shortcutLabel,shortcutIcon);
			} else if (TrackingHelper.getShortcutImageUrl(this.getApplicationContext()).length()>0) {
				new FileDownloadTask(this).execute(
						TrackingHelper.getShortcutImageUrl(this.getApplicationContext()),
						fullPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The long-click listener is attached whether or not the image exists; the logo is made
     * visible only when the file is found, and a download is started otherwise if a URL is set.
     */
    public final void loadCompanyLogo(final String fullPath) {
        try {
            File imgFile = new File(fullPath);
    		 ImageView logo=((ImageView)findViewById(R.id.logocompany));
				logo.setOnLongClickListener(new LogoLongClickListener(this,fullPath));
            if (imgFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                logo.setImageBitmap(BitmapFactory.decodeFile(fullPath, options));
                logo.setVisibility(View.VISIBLE);
            } else if (TrackingHelper.getLogoCompanyUrl(this.getApplicationContext()).length()>0) {
                new FileDownloadTask(this).execute(
                        TrackingHelper.getLogoCompanyUrl(this.getApplicationContext()),
                        fullPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Adds the home-screen shortcut once, and adds it again when the device language has changed.
	 * When the language changed, the shortcut under the previously saved name is removed first.
	 */
	public final void createShortcut(String shortcutLabel,Bitmap shortcutIcon) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isAppInstalled = sharedPreferences.getBoolean("isAppInstalled", false);
		String currentPhoneLanguage = Locale.getDefault().getDisplayLanguage();
		String appName=shortcutLabel;
		// The saved language defaults to the current one, so languageChanged is false on the first
		// call.
		String savedPhoneLanguage = sharedPreferences.getString("phoneLanguage", Locale.getDefault().getDisplayLanguage());
		boolean languageChanged = false;
		if (savedPhoneLanguage!=null) 
		{
			languageChanged = !savedPhoneLanguage.equals(currentPhoneLanguage);
		}
		if (!isAppInstalled || languageChanged) {

			Intent shortcutIntent = new Intent(getApplicationContext(), AuroraLogonActivity.class);
			shortcutIntent.setAction(Intent.ACTION_MAIN);

			//   Adding shortcut for MainActivity
			//   on Home screen
			shortcutIntent.putExtra("duplicate", false); //may it's already there so don't duplicate
			if (languageChanged) {
				Intent addIntent = new Intent();
				addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
				addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, sharedPreferences.getString("appName", appName));
				addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
				getApplicationContext().sendBroadcast(addIntent);
			}
			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
			//   Adding shortcut name
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,shortcutLabel);

			//   Adding shortcut icon
			if (shortcutIcon==null) {
				addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							Intent.ShortcutIconResource.fromContext(
										getApplicationContext(),
										R.drawable.aurora_icon));
			} else {
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,shortcutIcon);
			}
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			getApplicationContext().sendBroadcast(addIntent);
			// The flags are saved so that later calls skip the broadcast until the language
			// changes again.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isAppInstalled", true);
			editor.putString("phoneLanguage", currentPhoneLanguage);
			editor.putString("appName", appName);
			editor.apply();
		}
	}


	public final void readCellInfo()
	{
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				PermissionChecker.check(this, 
					Manifest.permission.READ_PHONE_STATE) !=
					PackageManager.PERMISSION_GRANTED) {
				PermissionRequester.request(this, 
						new String[] {Manifest.permission.READ_PHONE_STATE}, 
						0);
				// Without phone-state permission the cell fields keep their previous values and
				// nothing is saved.
				return;
			}
			TelephonyManager telephonyManager = 
					(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
			if (telephonyManager != null) {
				GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
				// The first three characters of the network operator string are the MCC and the
				// rest the MNC, for example "310260" gives mcc 310 and mnc 260. An empty string or
				// a non-GSM cell location throws, and the catch block resets all four values to 0.
				mcc=Integer.parseInt(telephonyManager.getNetworkOperator().substring(0,3));
				mnc=Integer.parseInt(telephonyManager.getNetworkOperator().substring(3));
				lac = cellLocation.getLac();
				cellId=cellLocation.getCid();
				prefsEditor=getSharedPreferences("APP_DATA", MODE_PRIVATE).edit();
				prefsEditor.putInt("SCHSES_MCC", mcc);
				prefsEditor.putInt("SCHSES_MNC", mnc);
				prefsEditor.putInt("SCHSES_LAC", lac);
				prefsEditor.putInt("SCHSES_CID", cellId);
				prefsEditor.apply();
			}  
		} catch (Exception e) {
			e.printStackTrace();
			mcc=0;
			mnc=0;
			lac=0;
			cellId=0;
		}
		
	}
}
