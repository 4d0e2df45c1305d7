/*
 * Shows the current sales agent's contacts as markers on a Google map, with a text box that
 * filters them. onCreate reads the intent extras, loads the agent into the static agentSession
 * using codes from shared preferences, asks for the map asynchronously, builds a GoogleApiClient
 * and asks for location permission. onMapReady stores the map, configures it in setupMap and then
 * calls reloadContacts. That starts a LoadContactsTask, which fills contacts in the background
 * through loadContactsFromDb and then redraws one marker per contact on the UI thread, recording
 * each Marker's ContactInfo in markerContacts. Tapping a marker passes that contact to
 * openContactInfo, which starts SCHM_CONTACT_INFOActivity, and each filter edit cancels the
 * running load and starts a new one.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.core.DeviceUtils;
import app.core.DirectionsFetcher;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.listeners.MyLocationListener;
import app.queries.SqlQueryHelper;
import app.sales.ContactInfo;
import app.sales.ContactDao;
import app.sales.InventoryItem2;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.syleza.aurorasfa.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class SCHM_CONTACT_LISTMapActivity extends FragmentActivity implements
		OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener { 

 	// Maps
	public GoogleMap map;
	public Marker selectedMarker = null;
	public GoogleApiClient googleApiClient;
	public Marker lastMarker = null;
	/**
	 * Links each drawn Marker to its ContactInfo so the marker click listener can find the
	 * contact; entries are replaced on each reload.
	 */
	public final HashMap markerContacts = new HashMap();
	/**
	 * Written by loadContactsFromDb on a worker thread and read by onPostExecute; it stays null
	 * until a query succeeds, and a failed query leaves the previous array in place.
	 */
	public ContactInfo[] contacts = null;
	public DirectionsFetcher pendingListener = null;
	/**
	 * Taken from the "byCal" extra (0 when absent) and passed unchanged to ContactDao.loadContacts
	 * as the query mode.
	 */
	public int queryMode = 0;
	/**
	 * Static, so it outlives the activity; if VisitorDao.getVisitor throws in onCreate it keeps
	 * whatever value it had before, possibly null, and loadContactsFromDb then fails inside its
	 * own catch.
	 */
	public static InventoryItem2 agentSession;
	/**
	 * Read from the "SCHTAH_TYPE" extra and forwarded under the same key to the contact info
	 * screen.
	 */
	public int tahType;
	
	public ProgressBar progressBar;
	public EditText filterInput;

	/**
	 * Position of the company marker, and the camera target when no device location is found.
	 */
	public double defaultLatitude;
	public double defaultLongitude;

	static {
		LocationRequest request = LocationRequest.create();
		request.setInterval(5000L);
		request.setFastestInterval(16L);
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	public SCHM_CONTACT_LISTMapActivity() {
		new MarkerOptions().position(new LatLng(-2.1552672657976375, -79.89090344655307));
		defaultLatitude = -2.155175;
		defaultLongitude = -79.890586;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_fragment);

		// Obtener datos iniciales
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			bundle.getString("GENENT_CODE");
			bundle.getString("GENSUB_CODE");
			// getInt returns 0 for a missing key, so mode 0 is used when the caller sends nothing.
			this.queryMode = bundle.getInt("byCal");
			this.tahType = bundle.getInt("SCHTAH_TYPE");
		}

		filterInput = (EditText) findViewById(R.id.txtFiltro);
		// Each edit cancels the load in flight twice before the text changes, and afterTextChanged
		// starts a fresh load with the new text, so only the newest filter can draw markers.
		filterInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (loadTask != null) loadTask.cancel(true);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (loadTask != null) loadTask.cancel(true);
			}

			@Override
			public void afterTextChanged(Editable s) {				
				reloadContacts();
			}
		});

		// Mostrar progreso
		this.progressBar = (ProgressBar) findViewById(R.id.progressIndeter);
		// Stays visible until onMapReady hides it.
		progressBar.setVisibility(ProgressBar.VISIBLE);

		// Obtener Agente de Venta
		SQLiteOpenHelper openHelper1 = new AuroraDbHelper(this);
		SQLiteDatabase db1 = openHelper1.getReadableDatabase();
		try {
			SharedPreferences sharedPreferences = this.getSharedPreferences( "APP_DATA", MODE_PRIVATE);
			// Missing preference keys fall back to empty codes, which are passed to the lookup as
			// they are.
			SCHM_CONTACT_LISTMapActivity.agentSession = VisitorDao.getVisitor(
					sharedPreferences.getString("GENENT_CODE", ""),
					sharedPreferences.getString("GENSUB_CODE", ""),
					sharedPreferences.getString("SCHVIS_CODE", ""), db1);
			// Cerrar conexion a db
			db1.close();
			// The helper is closed in both the success and the error branch, so the connection is
			// released either way.
			openHelper1.close();
		} catch (Exception e) {
			e.printStackTrace();
			DeviceUtils
					.showToast(this, "Error al mostrar datos de agente: "
							+ e.getMessage());
			// Cerrar conexion a db
			db1.close();
			openHelper1.close();
		}

		// Obtener Mapa al recuperar el fragment
		try {
			SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.map);
			if (supportMapFragment != null) {
				// getMapAsync calls onMapReady later on the main thread; when no map fragment is
				// found, the map is never set and no contacts are loaded.
				supportMapFragment.getMapAsync(this);
			}
		} catch (Exception e) {
			DeviceUtils.showToast(this, "Error cargando SupportMapFragment: "
					+ e.getMessage());
		}

		// Conectar a google servicies
		try {
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
			builder.addConnectionCallbacks(this);
			builder.addOnConnectionFailedListener(this);
			builder.addApi(LocationServices.API);
			// The client is only built here; setupMap reads the fused location only when
			// isConnected() reports true.
			this.googleApiClient = builder.build();
		} catch (Exception e) {
			DeviceUtils.showToast(this, "Error cargando googleApiClient: "
					+ e.getMessage());
		}

		// Verificar permisos para Android 6.0
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// A request is made only when both fine and coarse location are denied; if a rationale
			// is due, only a toast is shown and nothing is requested.
			if (PermissionChecker.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& PermissionChecker
							.checkSelfPermission(
									this,
									Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Mostrar explicacion para permisos.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.ACCESS_FINE_LOCATION)) {
					DeviceUtils.showToast(this, "Favor habilite el permiso a la Ubicacion");
				} else { 
					ActivityCompat.requestPermissions(this,
							new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
							0);
				}
			}
		}

	}

	/**
	 * Reuses one inflated view for every marker, refilling the title, snippet and a 50x50 copy of
	 * the company icon each time the map asks for a window.
	 */
	public final class ContactInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
		public final View view;

		ContactInfoWindowAdapter() {
			this.view = getLayoutInflater()
					.inflate(R.layout.custom_info_contents , null);
		}

		@Override
		public View getInfoWindow(Marker mapMarker) {
			TextView tvTitle = ((TextView) view.findViewById(R.id.title));
			tvTitle.setText(mapMarker.getTitle());
			TextView tvSnippet = ((TextView) view.findViewById(R.id.snippet));
			tvSnippet.setText(mapMarker.getSnippet());
			ImageView markerIcon = (ImageView) view.findViewById(R.id.iconMarker);
			Bitmap aurorMarker = ((BitmapDrawable) getResources()
					.getDrawable(R.drawable.aurora_icon)).getBitmap();
			markerIcon.setImageBitmap(Bitmap.createScaledBitmap(aurorMarker, 50, 50, false));
			return view;
		}

		@Override
		public View getInfoContents(Marker mapMarker) {
			// getInfoWindow always supplies the whole window, so the map never asks for contents.
			return null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Handles request codes 0 and 1 the same way and looks only at the first result, so a
		// single granted permission counts as success.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length == 1
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			DeviceUtils.showToast(this, getString(R.string.PERMISSION_GRANTEDText));
			// The map can only show the device location while one of the two location permissions
			// is held, so it is checked again before enabling it.
			if (PermissionChecker.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& PermissionChecker.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			if (map != null) map.setMyLocationEnabled(true);
		} else {
			DeviceUtils.showToast(this, getString(R.string.PERMISSION_DENIEDText));
		}
	}

	/**
	 * Runs on the thread pool, so several loads can overlap; the synchronized block in
	 * doInBackground serializes them, and the cancel here makes older ones skip their query.
	 */
	public void reloadContacts() {		
		if (loadTask != null) loadTask.cancel(true);
		loadTask = new LoadContactsTask();
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}	

	/**
	 * Does nothing until onMapReady has set map; it applies the UI settings and marker handling
	 * and centres the camera.
	 */
	public void setupMap() {
		if (map == null) return;
		// Configurar Layers
		if (PermissionChecker.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& PermissionChecker
						.checkSelfPermission(
								this,
								Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			DeviceUtils.showToast(this,
					this.getString(R.string.withOutLocationPermision));
		} else {
			map.setMyLocationEnabled(true);
		}
		// Tipo de Mapa
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.getUiSettings().setZoomControlsEnabled(true);
		map.getUiSettings().setCompassEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		map.getUiSettings().setRotateGesturesEnabled(true);
		map.getUiSettings().setScrollGesturesEnabled(true);
		map.getUiSettings().setTiltGesturesEnabled(true);
		UiSettings zoomSettings = map.getUiSettings();
		zoomSettings.setZoomGesturesEnabled(true);
		UiSettings toolbarSettings = map.getUiSettings();
		toolbarSettings.setMapToolbarEnabled(true);
		// Removes every marker, including contact markers from earlier loads, before the company
		// marker is added again.
		map.clear();
		// Configurar ventanas y eventos
		map.setInfoWindowAdapter(new ContactInfoWindowAdapter());
		// Markers with no contact entry, such as the company marker or one added by a tap, return
		// null from the lookup, and openContactInfo ignores null.
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker mapMarker) {
				try {
					final ContactInfo contact = (ContactInfo) markerContacts.get(mapMarker);
					openContactInfo(SCHM_CONTACT_LISTMapActivity.this, contact);
				} catch (Exception ex) {
				}
				// Not consumed, so the map still opens the marker's info window.
				return false;
			}
		});
		// Configurar Punto de inicio
		new LatLng(defaultLatitude, defaultLongitude);

		// Obtener Ubicacion
		if (PermissionChecker.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& PermissionChecker.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					1);
		} else {
			// Agregando propiedades al mapa
			map.setMyLocationEnabled(true);
			map.setOnMyLocationChangeListener(new MyLocationListener(this));
		}

		// Camera target order: the defaults, then the fused last location, then the GPS last fix,
		// then the last fix of the best enabled coarse provider. For example, with no fused fix,
		// no GPS fix and a network fix at (-2.19, -79.88), the camera jumps there at zoom 14 and
		// then animates there at zoom 15.
		double latitude = defaultLatitude;
		double longitud = defaultLongitude;
		if (PermissionChecker.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& PermissionChecker.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
					1);
		} else {
			Location lastLocation = googleApiClient != null && googleApiClient.isConnected()
					? LocationServices.FusedLocationApi.getLastLocation(googleApiClient) : null;
			if (lastLocation != null) {
				longitud = lastLocation.getLongitude();
				latitude = lastLocation.getLatitude();
			}
			// Centrar el mapa
			try {
				if (!map.isMyLocationEnabled()) {
					map.setMyLocationEnabled(true);
				}
				// Obtener la última ubicación conocida
				LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				Location lastLocation2 = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				// Centrar el mapa en la última ubicación conocida
				if (lastLocation2 == null) {
					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_COARSE);
					// With enabledOnly true this returns null when no provider is enabled;
					// getLastKnownLocation(null) then throws IllegalArgumentException, which the
					// catch below logs, and the company marker is still added.
					String provider = locationManager.getBestProvider(
							criteria, true);
					lastLocation2 = locationManager
							.getLastKnownLocation(provider);
				}
				if (lastLocation2 != null) {
					LatLng position2 = new LatLng(
							lastLocation2.getLatitude(),
							lastLocation2.getLongitude());
					// Establecer nivel de zoom
					map.moveCamera(CameraUpdateFactory
							.newLatLngZoom(position2, 14.0f));
				}

				// Location display was enabled just above, so this copies the found fix whenever
				// there is one, overriding the fused value.
				if (map.isMyLocationEnabled() && lastLocation2 != null) {
					latitude = lastLocation2.getLatitude();
					longitud = lastLocation2.getLongitude();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			Bitmap bitmap1 = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.aurora_icon)).getBitmap();
			Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap1, 50, 50,
					false);
			// Crear marcador Aurora
			MarkerOptions options = new MarkerOptions();
			options.position(new LatLng(defaultLatitude, defaultLongitude));
			options.title(this.getString(R.string.sylezaNameLarge));
			options.snippet(this.getString(R.string.sylezaAdresss));
			options.draggable(false);
			options.icon(BitmapDescriptorFactory.fromBitmap(bitmap2));
			// Anchors the point at 20% of the icon's width and height, near its top-left corner
			// rather than its centre.
			options.anchor(0.2f, 0.2f);

			map.addMarker(options);
			// Ends at zoom 15 with no tilt or bearing, animating on from any jump made above.
			LatLng latLng = new LatLng(latitude, longitud);
			// Asignar posicion a la camara
			CameraPosition cameraPosition = new CameraPosition(latLng, 15.0f,
					0.0f, 0.0f);
			map.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}

	}

	// Carga asincrona de clientes
	public LoadContactsTask loadTask = null;

	// Tarea asincronica
	public final class LoadContactsTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		public void onPreExecute() {
			progressBar.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		public Boolean doInBackground(Void... params) {
			// Calls onProgressUpdate on the UI thread, which keeps the bar visible while the query
			// runs.
			publishProgress(0); // Mostrar progreso
			try {
				// loadContactsFromDb catches its own exceptions, so this still returns true when
				// the query fails, and the previous contacts array is drawn. Loads run one at a
				// time and a cancelled one skips, so the latest load assigns contacts last.
				synchronized (SCHM_CONTACT_LISTMapActivity.this) {
					if (isCancelled()) return false;
					loadContactsFromDb(SCHM_CONTACT_LISTMapActivity.this);
				}
				return true;

			} catch (Exception ex) {
				return false;
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
		}

		/**
		 * AsyncTask calls this only for tasks that were not cancelled; a false result skips the
		 * redraw and just hides the bar.
		 */
		@Override
		public void onPostExecute(Boolean success) {

			// Agregar marcadores para clientes
			if (success.booleanValue()) {
				//Limpiar marcadores
				// Clears the markers first so that each reload does not add on top of the
				// markers from the previous one.
				map.clear();
				markerContacts.clear();
				// Iterar la lista
				for (int i = 0; contacts != null && i < contacts.length; i++) {
					MarkerOptions options = new MarkerOptions();
					options.position(new LatLng(contacts[i].latitude, contacts[i].longitude));
					// Numbering starts at zero, so the first contact is titled "0. name".
					options.title((i) + ". " + contacts[i].name);
					// trim drops the trailing newline when the city is empty, so address "Av 1"
					// and city "" give "Av 1".
					options.snippet((contacts[i].address + "\n" + contacts[i].city).trim());
					options.draggable(false);
					options.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarkergreen));
					// Centres the icon on the contact's coordinates.
					options.anchor(0.5f, 0.5f);
					//Agregar punto geografico
					Marker mapMarker = map.addMarker(options);
					//Asociar marcador con informacion
					markerContacts.put(mapMarker, contacts[i]);
				}
			}

			progressBar.setVisibility(ProgressBar.GONE);
		}
		
		@Override
		public void onCancelled() {
			try {
				progressBar.setVisibility(ProgressBar.GONE);
			} catch (Exception ex) {
			}
		}

	}// AsyncTask end
	
	
	/**
	 * Runs on the task's worker thread. It queries with the agent's three codes, the trimmed
	 * filter text and queryMode, and the finally block closes the database whether or not the
	 * query throws. Every exception, including a null agentSession, is caught here, so the caller
	 * still reports success.
	 */
	public static void loadContactsFromDb(SCHM_CONTACT_LISTMapActivity parent) {
		// Obtener clientes visitados
		try {

			SQLiteOpenHelper openHelper2 = new AuroraDbHelper(parent);
			SQLiteDatabase db = openHelper2.getReadableDatabase();
			try {
				parent.contacts = ContactDao.loadContacts(db,
						 		agentSession.genentCode, 
						 		agentSession.gensubCode,
						 		agentSession.schvisCode, 
						 		parent.filterInput.getText().toString().trim(), parent.queryMode);
			} finally {
				db.close();
				openHelper2.close();
			}

		} catch (Exception error) {
			error.printStackTrace();
			DeviceUtils.showToast(parent, "Error: " + error.getMessage());
		}		
	}

	/**
	 * A null contact does nothing. Otherwise the contact's codes, contact details and coordinates,
	 * tahType and the current UTC time as SCHTAH_TWAIT_INI go into the intent, and the screen is
	 * started with request code 0.
	 */
	public static void openContactInfo(SCHM_CONTACT_LISTMapActivity parent, ContactInfo contactInfo) {
		if (contactInfo != null) {
			try {
			 Intent roadAssistantintent = new Intent(parent,	SCHM_CONTACT_INFOActivity.class);
			 roadAssistantintent.putExtra("GENENT_CODE", contactInfo.entityCode);
			 roadAssistantintent.putExtra("GENSUB_CODE", contactInfo.subsidiaryCode);
			 roadAssistantintent.putExtra("SCHCON_CODE", contactInfo.code);
			 roadAssistantintent.putExtra("SCHCON_NAME", contactInfo.name);
			 roadAssistantintent.putExtra("SCHCON_ADDRESS", contactInfo.address);
			 roadAssistantintent.putExtra("SCHCON_PHONE", contactInfo.phone);
			 roadAssistantintent.putExtra("SCHCON_NIT", contactInfo.nit);
			 roadAssistantintent.putExtra("SCHCON_MAIL", contactInfo.email);
			 roadAssistantintent.putExtra("SCHCON_LON", contactInfo.longitude);
			 roadAssistantintent.putExtra("SCHCON_LAT", contactInfo.latitude);
			 roadAssistantintent.putExtra("SCHMAN_CODE", contactInfo.managementCode);
			 roadAssistantintent.putExtra("SCHLIN_CODE", contactInfo.lineCode);
			 roadAssistantintent.putExtra("SCHLOC_CODE", contactInfo.locationCode);
			 roadAssistantintent.putExtra("SCHTAH_TYPE", parent.tahType);
			 roadAssistantintent.putExtra("SCHTAH_TWAIT_INI", DeviceUtils.getIsoDateTimeUtc());
			 roadAssistantintent.putExtra("AutoClick", false);
			 parent.startActivityForResult(roadAssistantintent, 0);
			} catch (Exception ex) {
			 ex.printStackTrace();
			 DeviceUtils.showAlert(parent,
			 "Error al cargar datos de cliente: "
			 + ex.getMessage(), "Error");
			}
		}
	}
	
	// Google Services

	@Override
	public void onConnected(Bundle arg0) {
		DeviceUtils.showAlert(
				this,
				"Conectado",
				"OK");

	}

	@Override
	public void onConnectionSuspended(int i) {
		 DeviceUtils.showAlert(
		 this,
		 "Conexion Suspendida",
		 "Error");

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		 DeviceUtils.showAlert(
		 this,
		 "Conexion Fallida",
		 "Error");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs once the map fragment is ready. It stores the map, hides the bar, runs setupMap,
	 * centres the camera on a last known fix at zoom 14, then starts the first contact load. On
	 * any error it shows an alert and shows the bar again.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		try {
			this.map = googleMap;
			progressBar.setVisibility(ProgressBar.GONE);
			// Configurar mapas
			setupMap();
			if (PermissionChecker.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& PermissionChecker.checkSelfPermission(this,
							Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
						1);
			} else {
				if (!googleMap.isMyLocationEnabled()) {
					googleMap.setMyLocationEnabled(true);
				}
				LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				Location lastLocation = null;
				if (locationManager != null) {
					lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if (lastLocation == null) {
					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_COARSE);
					String provider = locationManager.getBestProvider(criteria, true);
					// Guards against getBestProvider returning null when no provider is enabled.
					if (provider != null) lastLocation = locationManager.getLastKnownLocation(provider);
				}
				if (lastLocation != null) {
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 14.0f));
				}
			}
			// Comes after setupMap, whose map.clear would otherwise wipe the contact markers the
			// task draws.
			reloadContacts();
		} catch (Exception ex) {
			ex.printStackTrace();
			DeviceUtils.showAlert(
					this,
					"Error al cargar datos de cliente: " + ex.getMessage(),
					"Error");
			progressBar = (ProgressBar) findViewById(R.id.progressIndeter);
			progressBar.setVisibility(ProgressBar.VISIBLE);
		}

	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Drops a plain marker whose snippet is the tapped coordinates' text form; it has no
		// contact entry, so tapping it opens nothing.
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		options.snippet(latLng.toString());
		Marker mapMarker = map.addMarker(options);
		mapMarker.setPosition(mapMarker.getPosition());
	}

}
