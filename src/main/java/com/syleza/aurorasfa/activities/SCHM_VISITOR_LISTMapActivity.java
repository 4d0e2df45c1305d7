/*
 * Shows the visit records of one agent, read from the local SQLite database and filtered by typed
 * text, both as markers on a Google map and as rows in a list. onCreate puts the agent found from
 * the "APP_DATA" preferences into the static selectedAgent, asks for the map asynchronously,
 * builds the Google API client and may offer a first sync. onMapReady stores the map, configures
 * it through setupMap, moves the camera to a last known fix and then calls reloadVisitList. That
 * method runs a LoadVisitsTask: loadVisits fills visits on a worker thread, and onPostExecute
 * redraws one marker per record that has coordinates and resets the list adapter. Each edit of the
 * filter cancels the running task and starts a new one, so visits, map, markerVisits and loadTask
 * are shared between the UI thread and the worker.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.dao.VisitorDao;
import app.codes.AgentDao;
import app.database.AuroraDbHelper;
import app.database.DismissClickListener;
import app.database.TaskClickListener;
import app.core.DeviceUtils;
import app.core.DirectionsFetcher;
import app.helpers.ActivityLauncher;
import app.queries.SqlQueryHelper;
import app.queries.ClientSiteQueries;
import app.sales.InventoryItem2;
import app.sales.ExtendedRecord;
import app.listeners.ActivityClickListener;
import app.listeners.ItemClickDispatcher2;
import app.listeners.MapLongClickListener;
import app.listeners.VisitorLocationListener;
import app.listeners.RecorderCallback;
import app.ui.AgentAdapter;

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

/**
 * <p>Title: SCHM_VISITOR_LISTMapActivity</p>
 * <p>Description: Visualizacion mapa AGENTE</p>
 */
public class SCHM_VISITOR_LISTMapActivity extends FragmentActivity
        implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMapClickListener {
    /**
     * Shown during loading by onPreExecute and onProgressUpdate. It is hidden by onPostExecute,
     * onCancelled and onMapReady, and the error path of onMapReady shows it again.
     */
    public ProgressBar progressBar;
    /**
     * Holds the map passed to onMapReady. setupMap configures it and LoadVisitsTask draws the
     * visit markers on it.
     */
    public GoogleMap map;
    //variables para el mapa
    public GoogleApiClient googleApiClient;
    public Marker currentMarker = null, previousMarker = null;
    /**
     * Raw map from each drawn visit Marker object to the ExtendedRecord it shows, filled in
     * onPostExecute as markers are added.
     */
    public final HashMap markerVisits = new HashMap();
    /**
     * Replaced as a whole by loadVisits on the worker thread and read by onPostExecute on the UI
     * thread. It is null until the first load, and it keeps its previous value when
     * getVisitRecords throws.
     */
    public ExtendedRecord[] visits = null;
    public ListView agentList;
    public EditText filterText;
    public DirectionsFetcher visitCallback = null;
    /**
     * The most recently started load; reloadVisitList and the filter watcher cancel it before
     * replacing it.
     */
    public LoadVisitsTask loadTask = null;
    public ImageButton menuButton;
    /**
     * Static, so it is shared by every instance of the activity. onCreate sets it from the
     * preferences and loadVisits reads its three codes; a null value makes loadVisits fail into
     * its catch block.
     */
    public static InventoryItem2 selectedAgent;
    /**
     * Used by setupMap both for the fixed logo marker and as the camera target when no device fix
     * is found.
     */
    public double defaultLatitude = -2.155175, defaultLongitude = -79.890586;
    /**
     * Request code for location permission request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    /**
     * Loads the agent's visits off the UI thread, then rebuilds the markers and the list on the UI
     * thread. A false result, or a load that ends before the map exists, leaves the map and the
     * list as they were, but the progress bar is hidden either way.
     */
    public final class LoadVisitsTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Runs on the UI thread before doInBackground, so the bar is visible for the whole load.
         */
        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(Void... arg0) {

            // The value 0 is ignored; onProgressUpdate only makes the bar visible again.
            publishProgress(0);

            try {
                // loadVisits catches its own exceptions, so false is returned only when something
                // escapes that handler.
                loadVisits(SCHM_VISITOR_LISTMapActivity.this);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Called in place of onPostExecute after cancel, so a cancelled load draws no markers and
         * does not touch the list; it only hides the bar.
         */
        @Override
        public void onCancelled() {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        @Override
        public void onPostExecute(final Boolean success) {
            // Boolean.TRUE.equals also treats a null result as failure. A load that ends before
            // onMapReady has assigned the map draws nothing; onMapReady loads the list again.
            if (Boolean.TRUE.equals(success) && map != null) {
                // Removes every marker on the map, including the logo marker added by setupMap and
                // any marker added by a map click, before the visits are drawn.
                map.clear();
                boolean first = true;
                for (int i = 0; visits != null && i < visits.length; i++) {

                    // A record is drawn only when both coordinates are non-zero; for example,
                    // total 0 with amount -79.9 gives no marker, but the record still appears in
                    // the list. total is passed as the latitude and amount as the longitude.
                    if (visits[i].total != 0 && visits[i].amount != 0) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(
                                visits[i].total, visits[i].amount));
                        // The index counts skipped records as well, so if record 0 has no
                        // coordinates the first marker drawn is titled "1. " plus its name.
                        markerOptions.title(i + ". "
                                + visits[i].name);
                        // Builds a six-line snippet: location label, note, rate, count and the two
                        // coordinates. toStringSafe guards the label before trim;
                        // MarkerInfoWindowAdapter shows this text under the title.
                        markerOptions.snippet(String.format("Ubicacion:%s\nFecha:%s\nVelocidad:%s\nSentido:%s\nGeo:%s,%s",
                                DeviceUtils.toStringSafe(visits[i].label).trim()
                                ,visits[i].note,visits[i].rate,visits[i].count,visits[i].total,visits[i].amount));
                        markerOptions.draggable(false);
                        markerOptions.flat(true);
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarkerpink));
                        // An anchor of 0.2, 0.2 puts the point near the top-left of the pink icon
                        // rather than at its bottom centre.
                        markerOptions.anchor(0.2F, 0.2F);
                        Marker marker = map.addMarker(markerOptions);
                        markerVisits.put(marker, visits[i]);
                        // Only the first drawn record moves the camera, at zoom 21, which replaces
                        // the camera set by onMapReady and setupMap.
                        if (first) {
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(visits[i].total,visits[i].amount), 21));
                            first = false;
                        }
                    }
                }
                // The adapter receives the whole visits array, including records without
                // coordinates, and visits may be null here when no load has ever succeeded.
                agentList.setAdapter(new AgentAdapter(SCHM_VISITOR_LISTMapActivity.this,
                        visits, true, false));
            }
            // Runs on both the success and the failure path, so a failed load still hides the bar.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the visit records of the selected agent that match the filter text.
     *
     * @param instance
     */
    public static void loadVisits(
            SCHM_VISITOR_LISTMapActivity instance) {
        // Runs on the worker thread. It opens a new helper for each call and reads the current
        // filter text, trimmed, so leading and trailing spaces do not change the query.
        try {
            AuroraDbHelper dbhelper = new AuroraDbHelper(instance);
            SQLiteDatabase database = dbhelper.getReadableDatabase();
            // The three codes of selectedAgent plus the filter select the records. The array
            // returned replaces visits as a whole, so onPostExecute sees either the old or the new
            // result.
            instance.visits = AgentDao.getVisitRecords(database,
                    selectedAgent.genentCode,
                    selectedAgent.gensubCode,
                    selectedAgent.schvisCode,
                    instance.filterText.getText().toString().trim());
            database.close();
            dbhelper.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported as a toast and swallowed, which leaves visits unchanged and
            // makes doInBackground still return true.
            DeviceUtils.showToast(instance,
                    "Error: " + e.getMessage());
        }
    }

    //Parametros de establecimiento de la posicion
    static {
        LocationRequest request = LocationRequest.create();
        request.setInterval(5000L);
        request.setFastestInterval(16L);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Uses the same menu resource as the options menu, and onContextItemSelected forwards to
     * onOptionsItemSelected, so both menus switch the map type in the same way.
     */
    @Override
    public void onCreateContextMenu(
            android.view.ContextMenu menu,
            android.view.View view,
            android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(getString(R.string.menuOptions));
        menu.setHeaderIcon(R.drawable.ic_menu_vert);
        android.view.MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.googlemap_change_view_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        // Each item id maps to one map type; any other id changes nothing and is passed to the
        // superclass. The map must already be set by onMapReady.
        if (itemId == R.id.normal) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (itemId == R.id.hybrid) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (itemId == R.id.satellite) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (itemId == R.id.Terrain) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }
        return super.onOptionsItemSelected(item);
    }


    /*
     * Called when the Activity has been initialized
     * Here we perform all the event bindings and basic map
     * initialization.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.schm_visitor_list_map_fragment);
        //permitir que la aplicacion se mantenga en estado despierta
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both branches send the same request with code 99; onRequestPermissionsResult treats
        // every request code alike.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check the SDK version and whether the permission is already granted or not.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);// won't include rationale
                }
            }
        }
        Bundle extras = getIntent().getExtras();
        String supervisionClient = "";
        if (extras != null) {
            supervisionClient = extras.getString("GENENT_CODE");
            supervisionClient = extras.getString("GENSUB_CODE");
            supervisionClient = extras.getString("SCHVIS_CODE");
        }

        // getting listview and set item listeners
        menuButton = findViewById(R.id.imgMenu);
        menuButton.setOnLongClickListener(new MapLongClickListener(this));
        menuButton.setOnClickListener(new ActivityClickListener(this, 4));
        agentList = findViewById(R.id.listaAgentes);
        agentList.setOnItemClickListener(new ItemClickDispatcher2(this, 2));
        filterText = findViewById(R.id.txtFiltro);
        // Each keystroke cancels the running load before and during the change, then
        // afterTextChanged starts a fresh one. Because a cancelled task goes to onCancelled rather
        // than onPostExecute, only the load for the latest filter redraws the map and the list.
        filterText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (loadTask != null) loadTask.cancel(true);
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (loadTask != null) loadTask.cancel(true);
            }

            public void afterTextChanged(Editable s) {
                reloadVisitList();
            }
        });
        progressBar = findViewById(R.id.progressIndeter);
        // Stays visible until onMapReady hides it, or until the first load finishes.
        progressBar.setVisibility(View.VISIBLE);
        AuroraDbHelper dbhelper = new AuroraDbHelper(this);
        SQLiteDatabase database = dbhelper.getReadableDatabase();
        try {
            SharedPreferences prefs = getSharedPreferences(
                    "APP_DATA", Context.MODE_PRIVATE);
            // Looks the agent up from the three codes stored in the "APP_DATA" preferences, using
            // empty strings when a key is absent. If this throws, selectedAgent keeps whatever
            // value it held before.
            SCHM_VISITOR_LISTMapActivity.selectedAgent = VisitorDao.getVisitor(prefs.getString(
                            "GENENT_CODE", ""), prefs.getString("GENSUB_CODE", ""),
                    prefs.getString("SCHVIS_CODE", ""), database);
            database.close();
            dbhelper.close();
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast(this,
                    "Error al mostrar datos de agente: " + e.getMessage());

            // The database is closed on the error path as well, so the helper opened above is
            // released either way.
            database.close();
            dbhelper.close();
        }

        try {
            // The map field stays null until the map callback onMapReady assigns it. Anything that uses map
            // before then must check for null, as setupMap does.
            SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
                            R.id.map);

            // With no map fragment, onMapReady is not called, and the visits are not loaded
            // through it.
            if (fragment != null) {
                fragment.getMapAsync(this);
            }
        }catch (Exception ex){
            DeviceUtils.showToast(this,
                    "Error cargando SupportMapFragment: " +ex.getMessage());
        }
        try {
            // This activity is registered for both connection callbacks, so onConnected,
            // onConnectionSuspended and onConnectionFailed report the client state as alerts.
            GoogleApiClient.Builder locationServicesBuilder = new GoogleApiClient.Builder(SCHM_VISITOR_LISTMapActivity.this);
            locationServicesBuilder.addConnectionCallbacks(SCHM_VISITOR_LISTMapActivity.this);
            locationServicesBuilder.addOnConnectionFailedListener(SCHM_VISITOR_LISTMapActivity.this);
            locationServicesBuilder.addApi(LocationServices.API);
            googleApiClient = locationServicesBuilder.build();
        } catch (Exception ex){
            DeviceUtils.showToast(this,
                    "Error cargando googleApiClient: " +ex.getMessage());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This check prompts only when both fine and coarse location are missing. When a
            // rationale is due it shows a toast instead of requesting again.
            if (ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION)) {
                    DeviceUtils.showToast(this,
                            "Favor habilite el permiso a la Ubicacion");
                } else {
                    ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},0);
                }
            }
        }
        // Check if this is the first time it runs
        showFirstSyncDialog();
    }


    /*
     * Fetches the list of visits and populates it on the ListView UI
     * component
     */
    public void reloadVisitList() {
        // Cancelling first means the task being replaced goes to onCancelled and cannot overwrite
        // the map or list with an older filter's result.
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new LoadVisitsTask();
        // The thread-pool executor lets the new load start at once instead of waiting behind tasks
        // on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * Called when the Activity becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The order matters here: map is stored first so setupMap and LoadVisitsTask can use it, then
     * the map is configured, the camera is set, and the visit load starts last.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;

            // Hidden here, then shown again by onPreExecute when reloadVisitList starts the load
            // at the end of this method.
            progressBar.setVisibility(View.GONE);

            setupMap();

            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                // Without either location permission it only requests fine location and skips the
                // camera move; the visit load below still runs.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION_PERMISSION);
            }else {

                if (!map.isMyLocationEnabled()){
                    map.setMyLocationEnabled(true);
                }

                LocationManager mLocationManager  = (LocationManager) getSystemService(LOCATION_SERVICE);

                Location location = null;
                if (mLocationManager  != null) {
                    // The GPS last fix is tried first, then the best enabled provider for coarse
                    // accuracy. Only a GPS fix moves the camera, at zoom 14, in this method.
                    location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (location == null) {
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                    String provider = null;
                    if (mLocationManager  != null) {
                        provider = mLocationManager.getBestProvider(criteria, true);
                    }
                    if (provider != null) {
                        location = mLocationManager.getLastKnownLocation(provider);
                    }

                } else {
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(location.getLatitude(),location.getLongitude()),14));
                }
            }

            // Starts the first visit load only once the map exists, so onPostExecute can draw
            // markers on it.
            reloadVisitList();

        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showAlert(this,
                    "Error al cargar datos de cliente: " + e.getMessage(),
                    "Error");
            // Shows the bar again so an error here leaves the screen marked as still loading.
            progressBar = findViewById(R.id.progressIndeter);
            progressBar.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Google maps SDK callback
     */
    @Override
    public void onMapClick(LatLng latlng) {
        // Adds a default marker at the tapped point with the coordinates as its snippet and no
        // title. It is not recorded in markerVisits and is removed by the next successful load.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latlng);
        markerOptions.snippet(latlng.toString());
        Marker marker = map.addMarker(markerOptions);
        marker.setPosition(marker.getPosition());
    }

    /**
     * Configures map settings and options
     */
    public void setupMap() {
        // Returns at once when onMapReady has not assigned the map yet.
        if (map == null)
            return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DeviceUtils.showToast(this,getString(R.string.withOutLocationPermision));
        }else {

            map.setMyLocationEnabled(true);
        }

        // Resets the map type to normal and turns on the zoom buttons, compass, my-location button
        // and the rotate, tilt and scroll gestures.
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setTiltGesturesEnabled(true);
        map.getUiSettings().setScrollGesturesEnabled(true);

        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings = map.getUiSettings();
        uiSettings.setMapToolbarEnabled(true);
        // Clears the map before the logo marker is added, so only that marker remains until a
        // visit load draws the records.
        map.clear();
        // Makes every marker's info window use the custom view that shows its title and snippet.
        map.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
        // A tap on any marker's info window goes to RecorderCallback with this activity.
        map.setOnInfoWindowClickListener(new RecorderCallback(this));
        LatLng gye = new LatLng(this.defaultLatitude,
                this.defaultLongitude);
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION_PERMISSION);
        }else {
            map.setMyLocationEnabled(true);

            // Location changes from the my-location layer go to VisitorLocationListener, and only
            // when a location permission is granted.
            map.setOnMyLocationChangeListener(new VisitorLocationListener(this));
        }

        // Starts at the fixed default coordinates. Google services may replace them, and the
        // LocationManager fix replaces them only when map.isMyLocationEnabled() is true.
        double lat = this.defaultLatitude;
        double lng = this.defaultLongitude;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_LOCATION_PERMISSION);
        }else {
            // Try to get location google services
            Location location = LocationServices.FusedLocationApi
                    .getLastLocation(googleApiClient);

            if (location != null) {
                lng = location.getLongitude();
                lat = location.getLatitude();
            }
            try {
                if (!map.isMyLocationEnabled()){
                    map.setMyLocationEnabled(true);
                }

                LocationManager mLocationManager  = (LocationManager) getSystemService(LOCATION_SERVICE);

                Location location_google = null;
                if (mLocationManager  != null) {
                    // Same fallback as in onMapReady: the GPS fix first, then the best enabled
                    // coarse provider.
                    location_google = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (location_google == null) {
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                    String provider = null;
                    if (mLocationManager  != null) {
                        provider = mLocationManager.getBestProvider(criteria, true);
                    }
                    if (provider != null) {
                        location_google = mLocationManager.getLastKnownLocation(provider);
                    }
                }

                if (null != location_google) {

                    LatLng latLng = new LatLng(location_google.getLatitude(), location_google.getLongitude());

                    // Moves the camera at once to zoom 14; the animation at the end of this method
                    // then goes to lat/lng at zoom 15.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,14));
                }
                if(map.isMyLocationEnabled() && location_google != null){
                    lat = location_google.getLatitude();
                    lng = location_google.getLongitude();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Scales the app icon to 50 by 50 pixels, without filtering, for the logo marker.
            Bitmap logo = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.aurora_icon)).getBitmap(),50,50,false);
            MarkerOptions mapMarkerOptions = new MarkerOptions();
            // The logo marker always sits at the default coordinates, whatever fix was found.
            mapMarkerOptions.position(new LatLng(this.defaultLatitude,
                    this.defaultLongitude));
            mapMarkerOptions.title(getString(R.string.sylezaNameLarge));
            mapMarkerOptions.snippet(getString(R.string.sylezaAdresss));
            mapMarkerOptions.draggable(false);
            mapMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(logo));
            mapMarkerOptions.anchor(0.2F, 0.2F);
            map.addMarker(mapMarkerOptions);
            LatLng loc = new LatLng(lat, lng);
            // Builds a flat, north-up view at zoom 15 on lat/lng. For example, with no fix from
            // either source it is centred on the default coordinates.
            CameraPosition googlePlex = CameraPosition.builder()
                    .target(loc)
                    .zoom(15)
                    .bearing(0)
                    .tilt(0)
                    .build();

            map.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex));
        }

    }

    /**
     * Returns at once for a null agent. Otherwise it builds an intent for
     * SCHM_CONTACT_INFOActivity carrying the agent's GENENT_CODE and GENSUB_CODE, and reports any
     * exception as an alert.
     */
    public void openContactInfo(InventoryItem2 agent) {
        if (agent == null)
            return;
        try {
            Intent intent = new Intent(this,
                    SCHM_CONTACT_INFOActivity.class);
            intent.putExtra("GENENT_CODE", agent.genentCode);
            intent.putExtra("GENSUB_CODE", agent.gensubCode);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showAlert(this,
                    "Error al cargar datos de cliente: " + e.getMessage(),
                    "Error");
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Reports each callback of googleApiClient to the user as an alert dialog.
        DeviceUtils.showAlert(this,
                "Conectado",
                "OK");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        DeviceUtils.showAlert(this,
                "Conexion Suspendida",
                "Error");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DeviceUtils.showAlert(this,
                "Conexion Fallida",
                "Error");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled: the visit list reloads whatever the result, and
        // RESULT_CANCELED also shows the finish toast.
        switch (requestCode) {
            case 2:
                reloadVisitList();
                if (resultCode == Activity.RESULT_OK) {
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    DeviceUtils.showToast(this,
                            getString(R.string.FinishText));
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.googlemap_change_view_menu, menu);
        // Returning true makes the menu shown, with the same map-type items as the context menu.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request made in this activity asks for a single permission, so one granted result
        // means location access. Any request code is handled the same way.
        if (grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DeviceUtils.showToast(this, getString(R.string.PERMISSION_GRANTEDText));

            // We can now safely use the API we requested access to
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // the map may not be ready yet
            if (map != null) {
                // Turns on the my-location layer only when the map already exists; if it does not,
                // setupMap turns it on later.
                map.setMyLocationEnabled(true);
            }
        } else {
            DeviceUtils.showToast(this,
                    getString(R.string.PERMISSION_DENIEDText));
        }

    }
    /**
     * One inflated view is shared by every marker; its title and snippet are rewritten on each
     * call before it is returned.
     */
    public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        public final View infoView;
        MarkerInfoWindowAdapter(){
            // Inflated once in the constructor with no parent, so the map receives a standalone
            // view.
            this.infoView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            TextView title = infoView.findViewById(R.id.title);
            title.setText(marker.getTitle());
            TextView snippet =infoView.findViewById(R.id.snippet);
            snippet.setText(marker.getSnippet());
            return this.infoView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // getInfoWindow always supplies the whole window, so the map never asks for contents.
            return null;
        }
    }

    /**
     * First Sync Dialog
     */
    public void showFirstSyncDialog() {

        // Reads the agent count and the on-supervision site parameter, closes the database, and
        // only then shows any dialog or starts a sync.
        try {
            SQLiteOpenHelper dbHelper = new AuroraDbHelper(SCHM_VISITOR_LISTMapActivity.this);
            SQLiteDatabase database = dbHelper.getReadableDatabase();

            int count = AgentDao.countAgents(database);

            // -1 is the default when the parameter is absent; any negative value means no site is
            // checked. A value of 3, for example, is cast to int and passed to
            // isSiteOnSupervision.
            long ord_site = SqlQueryHelper.getLongParameter("SCH_ICONSITE_ONSUPERVISION_ANDROID", database, -1);
            boolean hasOrdSite = (ord_site >= 0) && ClientSiteQueries.isSiteOnSupervision(database, (int) ord_site);

            database.close();
            dbHelper.close();

            // An empty agent table takes priority: the sync prompt is shown and the supervision
            // sync is skipped.
            if (count == 0) {
                AlertDialog.Builder builder;//Configura una AlertDialog
                builder = new AlertDialog.Builder(this);//Nuevo alert dialog
                builder.setMessage("Al parecer no has sincronizado datos aun\nDeseas hacerlo ahora?");//Mensaje
                builder.setTitle(getString(R.string.syncText));//Titulo
                builder.setIcon(android.R.drawable.ic_dialog_alert);//Icono del alert
                // Not cancelable, so the user has to answer yes or no.
                builder.setCancelable(false);//Si se cancela o no
                builder.setPositiveButton(getString(R.string.yesText),//Botón si
                        new TaskClickListener(this, 4));
                builder.setNegativeButton(getString(R.string.noText),//Botón no
                        DismissClickListener.INSTANCE_1);
                //Invocar al dialog
                builder.show();
            } else if (hasOrdSite && DeviceUtils.isNetworkConnected(this)) {
                // Opens the sync for the configured site only when it is on supervision and the
                // device has a network connection.
                ActivityLauncher.openSync(this,
                        (int) ord_site);

            }
        } catch (Exception e) {
            // Any failure in the checks is shown as an alert and does not stop onCreate.
            DeviceUtils.showAlert(this,
                    "Primera sync :" + e.getMessage(),
                    "Error");
        }
    }

}
