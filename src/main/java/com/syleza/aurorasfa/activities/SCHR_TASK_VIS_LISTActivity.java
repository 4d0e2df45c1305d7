/*
 * Shows the task list for a client visit while capturing the device's position for the visit's
 * audit header. onCreate takes the TaskAuditHead from the intent and starts a chronometer from its
 * start time. It then asks for location updates and fills the list from the local database,
 * reloading the list whenever the filter text changes. The first usable fix in onLocationChanged
 * updates the labels, looks up an address when online and calls saveAuditHead, which writes the
 * position to the database and sends a tracking record; the update request is then removed, so
 * each registration ends after one accepted fix. The position fields below are state shared by the
 * location callbacks and the save.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import evritix.ViewDbUtils;

import app.core.ActivityExitListener;
import app.core.DeviceUtils;
import app.core.GeoUtils;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.DialogClickListener;
import app.listeners.ItemClickListener2;
import app.queries.ClientSiteQueries;
import app.sales.Slot;
import app.sales.TaskAudit;
import app.sales.TaskAuditHead;
import app.sales.InventoryItem2;
import app.ui.TaskAreaAdapter;

import com.syleza.aurorasfa.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SCHR_TASK_VIS_LISTActivity extends Activity implements LocationListener {
   
	//region Variables
	public Chronometer mChronometer;

	/**
	 * Heading of the last accepted fix; saveAuditHead and the tracking send truncate it to an int.
	 */
	public double bearing = 0;

	/**
	 * Speed of the last accepted fix, after conversion by GeoUtils.speedToKmh.
	 */
	public double speed  = 0;

	/**
	 * A zero in either coordinate means no position yet: startLocationUpdates skips the initial
	 * save, and onLocationChanged rejects such fixes.
	 */
	public double longitude = 0.0d;

	public double latitude = 0.0d;

	/**
	 * Read from the satellites extra of the last accepted fix, or 0 when the fix has no extras.
	 */
	public int satellites  = 0;


	public LocationManager locationManager  = null;

	public ListView listitems = null;

	public TextView lblLon = null;

	public TextView lblLat = null;

	public TextView lblnSat = null;

	public TextView lbcoordStat = null;

	public TextView lbaddress = null;

	public ProgressBar progressIndeterminateBar = null;

	/**
	 * Refreshed in startLocationUpdates only while no fix is held, so with a fix it keeps its
	 * earlier value.
	 */
	public boolean networkEnabled = false;

	public boolean gpsEnabled = false;

	/**
	 * GPS when enabled, otherwise network; it is only passed to the location manager when one of
	 * the two is enabled.
	 */
	public String provider = null;

	/**
	 * Last geocoded address, or null until a lookup succeeds; saveAuditHead limits its length
	 * before storing it.
	 */
	public String addressResult = null;

	public static final int ZERO_VALUE = 0;

	//OBJETOS DE CATALOGOS
	public EditText txtFiltro = null;

	public TextView numitems = null;

	/**
	 * Comes from the intent extra in onCreate and stays null when that extra is missing.
	 */
	public TaskAuditHead auditHead = null;

	public TaskAudit auditRecord = null;

	/**
	 * Copied into each TaskAudit by copyHeadToRecord; nothing in this class changes it from zero.
	 */
	public int sequence = ZERO_VALUE;
	//endregion
	
	//region Methods

	/**
	 * Abre la url de la tarea reemplazando los parametros de la visita
	 * @param url
	 * @param ldb
	 */
	public void openTaskUrl(String genentCode, String gensubCode, String schvisCode, String url, String secuseCode, SQLiteDatabase ldb) {
		// Each placeholder such as ?schvis_code? is replaced everywhere it appears in the url. A
		// visit without a password gets an empty string. If getVisitor returns null, reading its
		// password throws, and the outer catch shows a toast.
		try{

			InventoryItem2 visit = VisitorDao.getVisitor(genentCode, gensubCode, schvisCode, ldb);

			String link = url.replace("?genent_code?", genentCode)
					.replace("?gensub_code?", gensubCode)
					.replace("?schvis_code?", schvisCode)
					.replace("?schvis_pwd?", visit.password !=null? visit.password : "")
					.replace("?secdev_code?", DeviceUtils.getAndroidId(this))
					.replace("?secuse_code?", secuseCode);

			// The in-app web activity is tried first; only if starting it throws is the link
			// handed to whatever app handles ACTION_VIEW.
			try {
				Intent intent = new Intent(getApplicationContext(), GENM_INFO_WEBActivity.class);
				intent.putExtra("url", link);
				this.startActivity(intent);

			} catch (Exception ex) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				startActivity(intent);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(SCHR_TASK_VIS_LISTActivity.this,"Error, al ejecutar tarea:"+e.getMessage());
		}
	}



	/**
	 * On Android 6+ without fine or coarse location permission, it either shows a toast (the user
	 * denied before) or requests fine location with code 99, then shows the no-permission text and
	 * returns. Otherwise it shows the current state, picks a provider and registers this activity
	 * for updates, which onLocationChanged then handles.
	 */
	public void startLocationUpdates(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED   &&
				ContextCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
			// Para versiones de Android 6+ comprobamos si se tiene el permiso de ubicación, si no se tiene se solicita
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				// Si el usuario ya ha denegado el permiso, solo se muestra un texto informativo

				DeviceUtils.showToast(this, "Favor autorizar permiso para la ubicacion GPS");
				this.progressIndeterminateBar.setVisibility(View.GONE);

			} else {

				// Para versiones de Android 6+ para pedir permiso al usuario se solicita el mismo con este método
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
			}


			lblLon.setText(getString(R.string.withOutLocationPermision));
			lblLat.setText("");
			return;
		}


		try {

			//OBTENER PRIMER PUNTO
			if (longitude == 0 || latitude == 0){
				// A SecurityException here only shows a toast; the provider choice below still
				// runs.
				try {

					networkEnabled = locationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

					if(networkEnabled) {
						// Before any fix these print 0.000000, showing that the network provider
						// is on but no position has arrived yet.
						lblLon.setText(String.format(Locale.US,"%.6f", longitude));
						lblLat.setText(String.format(Locale.US,"%.6f", latitude));
						lblnSat.setText("0 ");
						lbcoordStat.setText("network");
					}
				}
				catch(SecurityException e1){
					DeviceUtils.showToast(this,"No tienes permiso para la ubicacion");

				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
			else {
				lblLon.setText("...");
				lblLat.setText("...");
			}



			// GPS counts only when the device has GPS hardware and the provider is switched on,
			// and it takes priority over the network provider.
			gpsEnabled = DeviceUtils.hasGpsDevice(this)&& locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if (gpsEnabled)
			{
				provider = LocationManager.GPS_PROVIDER;
			}
			else if (networkEnabled)
			{
				provider = LocationManager.NETWORK_PROVIDER;
			}

			// When a fix is already held, for example when this runs again after a permission
			// grant or onProviderEnabled, it is saved at once with a fresh endTime.
			if (longitude != 0 && latitude != 0){
				//GRABAR PUNTO INICIAL
				saveAuditHead();

			}


			if(gpsEnabled || networkEnabled) {
				// Asks for updates at least 1000 ms apart with no minimum distance; the request
				// lasts only until onLocationChanged accepts a fix.
				locationManager.requestLocationUpdates(provider, 1000, 0, this);
				//wait it for data
				lbaddress.setText(R.string.findingGPS);
				progressIndeterminateBar.setVisibility(View.VISIBLE);
			}
			else{
				lblLon.setText(getString(R.string.noGpsText));
				lblLat.setText(getString(R.string.noNetText));
				progressIndeterminateBar.setVisibility(View.GONE);
			}
		}
		catch(SecurityException e1){
			DeviceUtils.showToast(this,"No tienes permiso para la ubicacion: "+e1.getMessage());
		}
		catch (Exception ex){
			ex.printStackTrace();
			DeviceUtils.showToast(this,"Excepcion en SCHM_TASKActivity: Visita Cliente: "+ex.getMessage());
		}

	}

	/**
	 * Reads the current filter text, queries the matching slots and replaces the list adapter. It
	 * returns the row count, which onCreate uses to enable or disable the filter box. A new helper
	 * and database are opened on each call, including every keystroke, and are closed on both the
	 * success and the failure path.
	 */
	public int loadTasks()
	{
		int slsCount = 0;

		AuroraDbHelper auroraDbHelper = new AuroraDbHelper(this);
		SQLiteDatabase ldb = auroraDbHelper.getReadableDatabase();

		try
		{
			String search = txtFiltro.getText().toString();
			Slot[] list = ClientSiteQueries.querySlots(ldb,  search);

			TaskAreaAdapter la = new TaskAreaAdapter(this, list);

			this.listitems.setAdapter(la);

			this.listitems.setFocusable(true);


			// Counting through the adapter gives the rows actually shown; for example 3 slots
			// print "  3 Tareas(s) ".
			slsCount = this.listitems.getAdapter().getCount();
			this.numitems.setText(String.format(Locale.US,"  %d Tareas(s) ", slsCount));

			ldb.close();

			auroraDbHelper.close();


		}
		catch(Exception ex)
		{

			ex.printStackTrace();
			DeviceUtils.showToast(SCHR_TASK_VIS_LISTActivity.this,"Error en TareasActivity: "+ex.getMessage());

			ldb.close();

			auroraDbHelper.close();
		}
		return  slsCount;
	}

	/**
	 * Replaces auditRecord with a new TaskAudit built from the header's keys and start time.
	 * createdDate and finishDate come from two separate clock reads, so they can differ by the
	 * time between the calls.
	 */
	public void copyHeadToRecord(){
		// Create a new record based on current head data

		auditRecord = new TaskAudit();
		auditRecord.genentCode = this.auditHead.genentCode;
		auditRecord.gensubCode = this.auditHead.gensubCode;
		auditRecord.schvisCode = this.auditHead.schvisCode;
		auditRecord.sequence = this.sequence;
		auditRecord.startDate = this.auditHead.startTime;
		auditRecord.createdDate = DeviceUtils.getIsoDateTimeUtc();
		auditRecord.finishDate = DeviceUtils.getIsoDateTimeUtc();
		auditRecord.status = "A";


	}

	/**
	 * Copies the latest position, speed, satellites, bearing and battery level into auditHead,
	 * stores it, and sends a tracking record when online. If auditHead is null, the first
	 * assignment throws and the outer catch ends the save with only a stack trace.
	 */
	public void saveAuditHead(){
		// Grabar posicion actual continuamente mientras gps este activo
		try {

			auditHead.longitude = longitude;
			auditHead.latitude = latitude;
			auditHead.speed = speed;
			auditHead.satellites = satellites;
			auditHead.bearing = (int)bearing;
			auditHead.batteryLevel = (int)DeviceUtils.getBatteryLevel(this);
			// Addresses up to 255 characters are stored unchanged, and longer ones are cut to
			// their first 254 characters. A null addressResult leaves the header's previous
			// address in place.
			if (addressResult != null && addressResult.length() <= 255){
				auditHead.address = addressResult;
			}
			else if (addressResult != null){
				auditHead.address = addressResult.substring(0,254);
			}


			boolean recordUpdate = false;
			SQLiteDatabase ldb;
			AuroraDbHelper auroraDbHelper;

			try {
				// endTime is restamped on every save, so it holds the time of the latest stored
				// position.
				auditHead.endTime = DeviceUtils.getIsoDateTimeUtc();
				auroraDbHelper = new AuroraDbHelper(this);
				ldb = auroraDbHelper.getWritableDatabase();
				// A false result raises an alert, while an exception is only printed; either way
				// the tracking send below still runs.
				recordUpdate = ViewDbUtils.updateVehicleHeaderPosition(auditHead,ldb);
				ldb.close();
				auroraDbHelper.close();


				if (recordUpdate == false) {
					DeviceUtils.showAlert(this,
							"Error al grabar fecha de cierre SCHP_VTSK_AUD_HEAD",
							"Error");
				}

			}
			catch (Exception pex){
				pex.printStackTrace();
			}

			// Enviar al servidor de inmediato si hay red disponible
			if(DeviceUtils.isNetworkConnected(this)){
				TrackingHelper.sendTrackingAsync(this, false, 1075, longitude, latitude, speed, (int)bearing, addressResult,
						"", true, 3000, 0, null);
			}

		}
		catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Both buttons are wired to listeners created with code 5, and those listeners decide what
	 * each choice does.
	 */
	private void openAppExitDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.exitText))
				.setMessage(getString(R.string.wouldyouLiketoExitText))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getString(R.string.yesText),
						new DialogClickListener(this, 5))
				.setNegativeButton(getString(R.string.noText),
						new ActivityExitListener(this, 5))
				.show();
	}
	//endregion
	
	
	//region OnCreate
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.schr_task_vis_list_layout);
		
		if (getIntent() != null && getIntent().getExtras() != null) {

			// Without this extra auditHead stays null, which skips the chronometer and makes
			// saveAuditHead end in its catch.
			auditHead = (TaskAuditHead) getIntent().getExtras().getParcelable("com.syleza.aurorasfa.SCHP_VTSK_AUD_HEAD");

		}



		// General Settings
		networkEnabled = false;
		gpsEnabled = false;

		 // These views and the location manager must be set before startLocationUpdates, which
		 // writes to all of them.
		 lblLon = (TextView) findViewById(R.id.lblLon);
		 lblLat = (TextView) findViewById(R.id.lblLat);
		 lblnSat = (TextView)findViewById(R.id.lblnSat);
		 lbcoordStat = (TextView)findViewById(R.id.lbcoordStat);
		 lbaddress = (TextView)findViewById(R.id.lbaddress);

		progressIndeterminateBar = (ProgressBar)findViewById(R.id.progressIndeter);

		locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

		//region Crono
		mChronometer = (Chronometer) findViewById(R.id.simpleChronometer);

		// Only a start time longer than 10 characters, meaning more than a bare date, starts the
		// chronometer.
		if (auditHead !=null && auditHead.startTime !=null && auditHead.startTime.length() > 10) {
			String fechaIncial = auditHead.startTime;
			// Turning 'T' and 'Z' into spaces and keeping the first 19 characters leaves the
			// yyyy-MM-dd HH:mm:ss shape that the format below parses.
			fechaIncial = fechaIncial.replace('T', ' ');
			fechaIncial = fechaIncial.replace('Z', ' ');
			fechaIncial = fechaIncial.substring(0, 19).trim();
			//+ aqui iniciamos el cronometro si tiene fecha inicial
			long tiempoBase = 0;
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

			try {

				Date date = format.parse(fechaIncial);
				if (date != null) {

					tiempoBase = date.getTime();
				}

				//+ hay que restar el instante de encendido del sistema en milisegundos
				long fechaActual = System.currentTimeMillis() - SystemClock.elapsedRealtime();

				// The Chronometer counts against the elapsedRealtime timeline, and wall time minus
				// elapsedRealtime is the wall-clock instant of boot. With boot at B, start at S
				// and now at N, the base is S−B and elapsedRealtime is N−B, so the display shows
				// N−S.
				tiempoBase = tiempoBase - fechaActual;


				mChronometer.setBase(tiempoBase);

				//- iniciamos el cronometro
				mChronometer.start();

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}


		DeviceUtils.syncOrientation(this);
		//comprobamos que el gps y el wifi estan activados




		startLocationUpdates();
		
		

		// These are found after startLocationUpdates but before loadTasks, which reads txtFiltro
		// and writes listitems and numitems.
		this.listitems = (ListView)this.findViewById(R.id.listitems);
		txtFiltro = (EditText)this.findViewById(R.id.txtFiltro);
		numitems = (TextView)this.findViewById(R.id.numitems);

		// The enabled state is decided only here; reloads from the watcher below do not change it.
		int tskCount = loadTasks();
		//Comprobamos que existan listas
		if (tskCount == ZERO_VALUE){
			//Desabilitamos el EditText
			txtFiltro.setEnabled(false);
		}
		else{

			txtFiltro.setEnabled(true);
		}

		this.listitems.requestFocus();

		this.listitems.setOnItemClickListener(new ItemClickListener2(this, 1));

		//recargamos la lista cada vez que cambia el filtro
		txtFiltro.addTextChangedListener(new TextWatcher() {
			// Every change reloads from the database using the whole current text as the filter.
			public void  onTextChanged  (CharSequence s, int start, int before, int count)
			{
				loadTasks();
			}
			public void  beforeTextChanged  (CharSequence s, int start, int count, int after) {}
			public void  afterTextChanged  (Editable s) {}

		});
		//endregion

	}
	//endregion

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit dialog instead of closing the activity; other keys
		// keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openAppExitDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLocationChanged(Location location) {

		try {

			lbaddress.setText("");

			// Without any location permission the fix is ignored and the update request stays
			// registered.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
					ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_FINE_LOCATION) !=  PackageManager.PERMISSION_GRANTED   &&
					ContextCompat.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
				return;
			}

			// A fix with 0 in either coordinate counts as no position; it is ignored and updates
			// keep running.
			if (location.getLongitude() == 0 || location.getLatitude() == 0) return;

			//Now long and lat are global variables
			longitude = location.getLongitude();
			latitude   = location.getLatitude();
			speed =GeoUtils.speedToKmh(location.getSpeed());
			bearing = location.getBearing();


			progressIndeterminateBar.setVisibility(View.GONE);


			// Removing updates here stops callbacks after this first accepted fix; the later
			// removeUpdates does the same again.
			locationManager.removeUpdates(this);

			TrackingHelper.setGpsOnVisitCaptured(this, true);


			lblLon.setText(String.format(Locale.US,"%.6f", longitude));
			lblLat.setText(String.format(Locale.US,"%.6f", latitude));

			// A missing satellites extra, or a fix with no extras at all, reads as 0.
			satellites = location.getExtras() != null ? location.getExtras().getInt("satellites") : 0;
			lblnSat.setText(String.valueOf(satellites));

			lbcoordStat.setText(DeviceUtils.getTimeWithMillis());

			if (lblnSat.getText().toString().equals("null"))
			{
				lblnSat.setText("0");
			}

			try {
				// Only the first match is used, with its first three address lines joined and
				// "..." appended. An empty result or any geocoder failure lands in the catch,
				// which shows "..." and keeps the old addressResult.
				if (DeviceUtils.isNetworkConnected(this)) {
					Geocoder gcd = new Geocoder(this, Locale.getDefault());
					List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

					addressResult = String.format("%s, %s, %s%s", addresses.get(0).getAddressLine(0), addresses.get(0).getAddressLine(1), addresses.get(0).getAddressLine(2), "...");
					lbaddress.setText(addressResult);

				}

			}
			catch (Exception ex) {
				lbaddress.setText("...");
			}

			//GRABAR ENCABEZADO
			this.saveAuditHead();




			locationManager.removeUpdates(this);

		} catch (Exception ex) {
			DeviceUtils.showToast(this,"Excepcion en onLocationChanged: "+ex.getMessage());

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Para versiones de Android 6+, comprobamos si se ha aceptado o denegado el permiso, y actuamos en consecuencia
		switch (requestCode) {

			// 99 matches the code passed to requestPermissions in startLocationUpdates. Only the
			// first result is checked because only fine location is requested there.
			case 99: {

				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Ha aceptado el permiso
					startLocationUpdates();
				} else {

					// Ha denegado el permiso
					DeviceUtils.showToast(this, "Permiso de ubicacion denegado");
				}

				return;
			}
		}
	}

	/**
	 * Carried across activity recreation through the two state methods below; nothing else in this
	 * class changes it.
	 */
	public boolean audInserted = false;
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		audInserted = savedInstanceState.getBoolean("aud_inserted");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("aud_inserted",audInserted);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		try {

			// Only an AVAILABLE status from the GPS provider writes the satellite count directly
			// into auditHead. A null provider or null extras throws, and the catch ignores it.
			if(status == LocationProvider.AVAILABLE){


				if(provider.equals(LocationManager.GPS_PROVIDER)){

					if (auditHead != null) {
						auditHead.satellites = DeviceUtils.toIntSafe(extras.getInt("satellites"));
					}

				}

			}
		}
		catch (Exception ex){
			//no hay nada que hacer
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		DeviceUtils.showToast(this,"Proveedor de gps desabilitado");
	}

	@Override
	public void onProviderEnabled(String provider) {
		try {

			// Runs the whole provider choice and registration again whenever a provider is
			// switched on.
			startLocationUpdates();
		} catch (Exception e) {
			// Nothing to do here
		}
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters so that no location callbacks reach the destroyed activity.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
}
