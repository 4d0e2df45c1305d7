/*
 * Runs a map screen for one task. It reads company codes from preferences and task keys from the
 * launching intent into taskState, wires the buttons, requests permissions and loads the map
 * asynchronously. When the map is ready, onMapReady configures it, checks the location settings,
 * starts the GeoAddressResolver, starts a track, and shows or hides the photo and step buttons
 * based on two ticket-row counts. Fixes from the fused location callback, the resolver listener
 * and a tap on the my-location dot all go through updateLocation. updateLocation updates the
 * odometer, status line and markers, and sends or stores the fix through TrackingHelper once the
 * tracking interval has passed. The photo buttons open the step screen with a file path, the
 * position and the task keys, and onDestroy releases the tone generator, the location updates and
 * the resolver.
 */
package com.syleza.aurorasfa.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syleza.aurorasfa.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;

import evritix.ViewDbUtils;

import app.core.CellLocator;
import app.core.DeviceUtils;
import app.core.GeoAddressResolver;
import app.core.GeoUtils;
import app.core.LocationUpdateListener;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.helpers.ActivityLauncher;
import app.helpers.TrackingHelper;
import app.listeners.ActionClickListener2;
import app.listeners.ActionClickListener4;
import app.listeners.ActivityCallbacks;
import app.listeners.ActivityClickListener;
import app.listeners.ConfirmDialogListener2;
import app.listeners.DialogClickHandler2;
import app.listeners.FragmentResultCallback;
import app.listeners.LocationErrorHandler;
import app.listeners.LocationUpdateDispatcher;
import app.listeners.MapEventListener;
import app.listeners.LocationCallbackHandler;
import app.listeners.MapsDialogClickListener;
import app.listeners.MultiActionClickListener2;
import app.listeners.PermissionRequester;
import app.listeners.SimpleDialogClickListener;
import app.listeners.TrackingUpdateCallback;
import app.listeners.ViewActionClickListener;
import app.listeners.ViewClickDispatcher;
import app.sales.ImageRecord;
import app.sales.TaskState;
import app.ui.Base64ImageAdapter;

import app.codes.ConfigMapper;
import permissions.PermissionCheckBuilder;
import permissions.PermissionType;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnMapReadyCallback so onMapReady receives the map, and LocationUpdateListener so that
 * onLocationUpdate can receive fixes once onMapReady registers the activity as
 * GeoAddressResolver.listener. The helper listener objects below are built with this activity and
 * an integer argument.
 */
public class HLDM_ISSTASKMapsActivity
  extends FragmentActivity
  implements OnMapReadyCallback, LocationUpdateListener
{
  /**
   * Service token from TrackingHelper.getResServicesToken, set in onCreate; it stays empty until
   * then and is sent as the wskey parameter by buildRequestParams.
   */
  public String wsKey = "";
  /**
   * These three codes come from the APP_DATA preferences in onCreate, default to empty strings,
   * are copied into taskState and form the front of each photo file name.
   */
  public String genentCode;
  public String gensubCode;
  public String schvisCode;

  /**
   * Made visible while takePhoto runs; setProgressVisible changes only its tint, never its
   * visibility.
   */
  public ProgressBar progressbar;
  public ProgressBar pgbBattery;
  public ImageButton took_button;
  public ImageButton took_button2;
  public ImageButton btn_voice;
  public ImageButton btn_since;
  /**
   * Holds the task's stored step images; loadMessages hides it when the task has none.
   */
  public ListView listitems;
  public TextView sensorX;
  public TextView txtOdometro;
  public TextView txtBatery;
  public TextView txtLog;
  public LocationRequest locationRequest;
  /**
   * Last fix accepted by updateLocation, null until the first one; updateLocation measures
   * odometer distance from it before replacing it.
   */
  public Location mylocation;
  public ImageButton imgMenu;
  public static final int REQUEST_SETTINGS_CODE;
  /**
   * Last path built by getPhotoFilePath; it keeps its old value, null at first, when neither
   * folder can be used.
   */
  public String photoPath;
  public ToneGenerator toneGenerator;
  /**
   * Number of fixes updateLocation has accepted; while it is 0 there is no earlier point, so no
   * distance is added. It is shown after # in the status line and passed along when a fix is
   * stored offline.
   */
  public long cntSensors = 0L;
  public LocationSettingsRequest.Builder locationSettingsBuilder;
  public Marker myMarker = null;
  public FusedLocationProviderClient fusedLocationClient;
  public LocationCallback locationCallback;
  /**
   * Fixes appended by updateLocation while tracking, one for each path marker left on the map.
   */
  public final ArrayList<Location> trackPoints = new ArrayList<>();
  /**
   * Meters covered by the current track, reset to 0 when a track starts; each addition in
   * updateLocation is truncated to whole meters.
   */
  public long distance = 0L;
  /**
   * Milliseconds between updateString and the current fix time; updateLocation compares it with
   * track_milis to decide when to send a point, and sets it to 0 right after a send.
   */
  public long lastUpdate = 0L;
  /**
   * Reference time in yyyy-MM-dd HH:mm:ss form for lastUpdate; updateLocation assigns it only when
   * it is null or empty.
   */
  public String updateString;
  /**
   * Start time set when a track starts and cleared to empty when it stops; toggleTracking parses
   * its first 19 characters.
   */
  public String trackStartTime;
  public String trackStartText;
  public String trackEndTime;
  public GeoAddressResolver geoResolver = null;
  /**
   * Send interval in milliseconds; 0 or less turns off sending from updateLocation.
   */
  public long track_milis = 0L;
  /**
   * true while no track runs; it starts true, so the toggleTracking call in onMapReady starts a
   * track.
   */
  public boolean notTracking = true;
  public String voiceConfig;
  /**
   * Makes the over-70 km/h beep play once per stretch above that speed; every lower speed band
   * clears it.
   */
  public boolean toneStarted = false;
  /**
   * Assigned only in onMapReady, after Play services are confirmed; it is null before then.
   */
  public GoogleMap googleMap;
  /**
   * Keys of the task on screen (ticket, type, code, since and the three company codes); filled in
   * onCreate and passed to the database queries here and to the step screen.
   */
  public TaskState taskState = new TaskState();

  static
  {
    REQUEST_SETTINGS_CODE = 0;
  }
  
  public HLDM_ISSTASKMapsActivity()
  {
    new Handler();
  }
  
  /**
   * Counts the task's open ticket rows with ViewDbUtils.countOpenTicketRows. On error it shows a
   * toast and returns 0; onMapReady uses a non-zero count, together with pending rows, to allow
   * more photos.
   */
  public final int countRecords()
  {
    AuroraDbHelper dbHelper = new AuroraDbHelper(this);
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    int count = 0;
    try
    {
      count = ViewDbUtils.countOpenTicketRows(taskState, db);
    }
    catch (Exception e)
    {
      DeviceUtils.showToast(this, "Error: " + e.getMessage());
    }
    db.close();
    dbHelper.close();
    return count;
  }
  
  /**
   * Writes taskState to HLDP_ISSDETTASK: the first save inserts the start, a later one stores the
   * end (ViewDbUtils.saveTicket). Returns false when the row could not be written.
   */
  public final boolean saveTaskState()
  {
    AuroraDbHelper dbHelper = new AuroraDbHelper(this);
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    boolean saved = false;
    try
    {
      saved = ViewDbUtils.saveTicket(taskState, db);
    }
    catch (Exception ex)
    {
      setLogText("Error: " + ex.getMessage());
    }
    db.close();
    dbHelper.close();
    return saved;
  }

  /**
   * The user confirmed the end of the task: the end time and position already set on taskState
   * are saved before the screen goes back to the task list.
   */
  public final void returnToTasks()
  {
    // The toast text includes ViewDbUtils.lastError, read after the failed save.
    if (!saveTaskState()) {
      DeviceUtils.showToast(this, "Error al grabar fin de tarea: " + ViewDbUtils.lastError);
    }
  }

  /**
   * On Android 6 and later with neither fine nor coarse location granted, it requests fine
   * location with code 99 and stops; onRequestPermissionsResult calls it again after a grant.
   * Before onMapReady creates fusedLocationClient it does nothing. The last known fix goes to
   * LocationUpdateDispatcher with argument 1 and arrives asynchronously, so a caller reading
   * mylocation right after still sees the earlier value.
   */
  public final void requestLastLocation()
  {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) && (checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED))
    {
      checkLocationPermission();
      return;
    }
    if (fusedLocationClient == null) {
      return;
    }
    fusedLocationClient.getLastLocation().addOnSuccessListener(this, new LocationUpdateDispatcher(this, 1));
  }
  
  /**
   * Builds genent-gensub-schvis-yyyyMMdd_HHmmss.jpg under Pictures/images and creates that folder
   * when needed. If the folder can't be created, it uses the app's external DCIM folder, but only
   * if that folder already exists. If neither works, the previous photoPath is returned, which is
   * null at first.
   */
  public final String getPhotoFilePath()
  {
    String separator = File.separator;
    File imagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "images");
    boolean exists = imagesDir.exists() && imagesDir.isDirectory();
    if (exists || imagesDir.mkdirs())
    {
      String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
      photoPath = imagesDir.getPath() + separator + genentCode + "-" + gensubCode + "-" + schvisCode + "-" + timeStamp + ".jpg";
    }
    else
    {
      File dcimDir = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM).toString());
      if (dcimDir.exists() && dcimDir.isDirectory())
      {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        photoPath = dcimDir.getPath() + separator + genentCode + "-" + gensubCode + "-" + schvisCode + "-" + timeStamp + ".jpg";
      }
    }
    return photoPath;
  }
  
  /**
   * Without camera permission it requests it with code 98 and returns, so the user must press
   * again after granting. Otherwise it beeps, reserves a file path and opens HLDM_ISSSTEPActivity
   * with that path, the current position and the task keys. CameraID only appears in the log text.
   */
  public final void takePhoto(int CameraID)
  {
    try
    {
      if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED)
      {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.CAMERA" }, 98);
        return;
      }
      progressbar.setVisibility(View.VISIBLE);
      setProgressVisible(true);
      setLogText("Muestra fotografica de camara : " + CameraID);
      
      // The generator is created on first use and reused; onDestroy releases it.
      if (toneGenerator == null) toneGenerator = new ToneGenerator(4, 100);
      toneGenerator.startTone(93, 200);
      
      String filePath = getPhotoFilePath();
      // null here means getPhotoFilePath has not found a usable folder on any call so far.
      if (filePath == null)
      {
        setLogText("Output file cant be null, check getOutputPhotofile");
        return;
      }
      String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
      
      String bparams = buildRequestParams();
      int bateria = (int)DeviceUtils.getBatteryLevel(this);
      String date = DeviceUtils.getFileTimestamp();
      String mcells = buildCellParams();
      
      setProgressVisible(false);
      
      try
      {
        // The refresh is asynchronous, so the intent carries the fix already held. With no fix yet
        // mylocation is null, reading it throws, and the catch below shows a toast instead of
        // opening the step screen.
        requestLastLocation();
        Intent intent = new Intent(this, HLDM_ISSSTEPActivity.class);
        intent.putExtra("file", filePath);
        intent.putExtra("longitude", mylocation.getLongitude());
        intent.putExtra("latitude", mylocation.getLatitude());
        intent.putExtra("HLPISS_TICKET", taskState.ticket);
        intent.putExtra("HLPIST_TYPE", taskState.issueType);
        intent.putExtra("HLPITK_CODE", taskState.taskCode);
        intent.putExtra("HLPSTK_SINCE", taskState.since);
        intent.putExtra("GENENT_CODE", taskState.genentCode);
        intent.putExtra("GENSUB_CODE", taskState.gensubCode);
        intent.putExtra("SCHVIS_CODE", taskState.schvisCode);
        startActivity(intent);
        progressbar.setVisibility(View.GONE);
      }
      catch (Exception e2)
      {
        try
        {
          e2.printStackTrace();
          DeviceUtils.showToast(this, "Error devolver datos: " + e2.getMessage());
        }
        catch (Exception e3)
        {
          setLogText(e3.getMessage());
        }
      }
      setProgressVisible(false);
      progressbar.setVisibility(View.GONE);
    }
    catch (Exception ex)
    {
      DeviceUtils.showAlert(this, "Error al tratar de Capturar Imagen: " + ex.getMessage() + ":" + ex, "Error");
    }
  }
  
  /**
   * Reads this task's step records by ticket, type, code and since, and shows them through
   * Base64ImageAdapter; an empty result hides the list. It runs in onCreate and in every onResume,
   * so returning from the step screen refreshes the list. Errors reach only the log text.
   */
  public final void loadMessages()
  {
    try
    {
      AuroraDbHelper dbHelper = new AuroraDbHelper(this);
      SQLiteDatabase db = dbHelper.getReadableDatabase();
      ImageRecord[] data = VisitorDao.getIssueDetailSteps(db, taskState.ticket, taskState.issueType, taskState.taskCode, taskState.since);
      db.close();
      dbHelper.close();
      if (data.length > 0)
      {
        Base64ImageAdapter adapter = new Base64ImageAdapter(this, data);
        if (listitems.getVisibility() != View.VISIBLE) {
          listitems.setVisibility(View.VISIBLE);
        }
        listitems.setAdapter(adapter);
      }
      else
      {
        listitems.setVisibility(View.GONE);
      }
    }
    catch (Exception ex)
    {
      setLogText("Error cargando mensajes:" + ex.getMessage());
    }
  }
  
  /**
   * Switches only the progress bar tint: red while busy, colorPrimaryLight otherwise. Callers set
   * visibility themselves.
   */
  public final void setProgressVisible(boolean busy)
  {
    try
    {
      int color = busy ? R.color.red : R.color.colorPrimaryLight;
      DeviceUtils.tintProgressBar(progressbar, color, this);
    }
    catch (Exception ex)
    {
      setLogText("progressbarColor:" + ex.getMessage());
    }
  }
  
  /**
   * Setup runs in this order: window flags, location and storage permission requests, the
   * asynchronous map load that continues in onMapReady, then preferences, intent extras and views.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hldm_isstaskmapsactivity);
    // The screen stays on while this activity is shown.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      checkLocationPermission();
    }
    int havePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
    if (havePermission != PackageManager.PERMISSION_GRANTED)
    {
      // Both branches send the same request with code 99, the code also used for location, so the
      // answer is handled by the location branch of onRequestPermissionsResult.
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 99);
      } else {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 99);
      }
    }
    SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
    if (mapFragment != null) {
      mapFragment.getMapAsync(this);
    }
    progressbar = ((ProgressBar)findViewById(R.id.progressbar));
    pgbBattery = ((ProgressBar)findViewById(R.id.pgbBattery));
    SharedPreferences sharedPreferences = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
    if (sharedPreferences != null)
    {
      genentCode = sharedPreferences.getString("GENENT_CODE", "");
      gensubCode = sharedPreferences.getString("GENSUB_CODE", "");
      schvisCode = sharedPreferences.getString("SCHVIS_CODE", "");
    }
    Bundle extras = getIntent().getExtras();
    // The task keys and the remaining view lookups and listeners are set only when the launching
    // intent has extras; without them those fields stay null.
    if (extras != null)
    {
      taskState.ticket = extras.getLong("HLPISS_TICKET");
      taskState.issueType = extras.getString("HLPIST_TYPE");
      taskState.taskCode = extras.getString("HLPITK_CODE");
      taskState.genentCode = genentCode;
      taskState.gensubCode = gensubCode;
      taskState.schvisCode = schvisCode;
      taskState.since = extras.getString("HLPSTK_SINCE");
      listitems = ((ListView)findViewById(R.id.listitems));
      
      ((TextView)findViewById(R.id.sensorX)).setText(getString(R.string.findingText));
      ImageView imageRequest = (ImageView)findViewById(R.id.result);
      sensorX = ((TextView)findViewById(R.id.sensorX));
      txtOdometro = ((TextView)findViewById(R.id.txtOdometro));
      txtLog = ((TextView)findViewById(R.id.log));
      // With no camera both photo buttons are hidden. With one camera only the first is wired, and
      // with two or more both are.
      int camareaCount = Camera.getNumberOfCameras();
      
      ((ImageButton)findViewById(R.id.btn_sos)).setOnClickListener(new ActivityClickListener(this, 3));
      
      voiceConfig = TrackingHelper.getResServices(this);
      wsKey = TrackingHelper.getResServicesToken(this);
      // The timer is in minutes. For example, 30 becomes 1800000 ms.
      track_milis = TrackingHelper.getTrackingTimerMinutes(this) * 60 * 1000L;
      
      btn_voice = ((ImageButton)findViewById(R.id.btn_voice));
      // The voice button is wired only when a voice service is configured; otherwise it is hidden.
      if (voiceConfig.length() > 0) {
        btn_voice.setOnClickListener(new ViewClickDispatcher(this, 2));
      } else {
        btn_voice.setVisibility(View.GONE);
      }
      btn_since = ((ImageButton)findViewById(R.id.btn_since));
      btn_since.setOnClickListener(new ActionClickListener4(this, 2));
      
      took_button = ((ImageButton)findViewById(R.id.btn_menuphoto));
      if (camareaCount > 0) {
        took_button.setOnClickListener(new MultiActionClickListener2(this, 4));
      } else {
        took_button.setVisibility(View.GONE);
      }
      took_button2 = ((ImageButton)findViewById(R.id.btn_menuphoto2));
      if (camareaCount > 1) {
        took_button2.setOnClickListener(new ActionClickListener2(this, 5));
      } else {
        took_button2.setVisibility(View.GONE);
      }
      txtBatery = ((TextView)findViewById(R.id.txtBatery));
      updateBattery();
      
      imgMenu = ((ImageButton)findViewById(R.id.imgMenu));
      imgMenu.setOnClickListener(new ViewActionClickListener(this, 5));
      
      requestCameraPermission();
      requestStoragePermissions();
      
      loadMessages();
      boolean isNetworkAvailable = DeviceUtils.isNetworkConnected(this);
      if (!isNetworkAvailable) {
        setLogText("Dispositivo sin comunicacion");
      }
    }
  }
  
  /**
   * Handles read storage and then write storage. When the system says a rationale is due, it shows
   * an explanatory dialog whose OK button uses one of the listener classes. Otherwise it requests
   * the permission directly with code 97, and onRequestPermissionsResult logs a denial. Exceptions
   * are dropped.
   */
  public final void requestStoragePermissions()
  {
    try
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
        new AlertDialog.Builder(this).setTitle("Permiso requerido").setMessage("Habilitar permiso de lectura en almacenamiento externo").setPositiveButton(R.string.okText, new DialogClickHandler2(this, 1)).show();
      } else {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.READ_EXTERNAL_STORAGE" }, 97);
      }
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        new AlertDialog.Builder(this).setTitle("Permiso requerido").setMessage("Habilitar permiso de escritura en almacenamiento externo").setPositiveButton(R.string.okText, new ConfirmDialogListener2(this, 3)).show();
      } else {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 97);
      }
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Shows both photo buttons when the task still has open ticket rows. It never hides them, so a
   * zero count or an error leaves their visibility unchanged.
   */
  public final void refreshPhotoButtons()
  {
    AuroraDbHelper dbHelper = new AuroraDbHelper(this);
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    try
    {
      if (ViewDbUtils.countOpenTicketRows(taskState, db) > 0)
      {
        took_button.setVisibility(View.VISIBLE);
        took_button2.setVisibility(View.VISIBLE);
      }
    }
    catch (Exception ex)
    {
      DeviceUtils.showToast(this, "Error: " + ex.getMessage());
    }
    db.close();
    dbHelper.close();
  }
  
  @Override
  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(getString(R.string.menuOptions));
    menu.setHeaderIcon(R.drawable.ic_menu_vert);
    MenuInflater mi = getMenuInflater();
    mi.inflate(R.menu.googlemap_change_view_menu, menu);
  }
  
  /**
   * The context menu inflates the same menu resource as the options menu, so its items go through
   * the map-type switch in onOptionsItemSelected.
   */
  @Override
  public final boolean onContextItemSelected(MenuItem item)
  {
    return onOptionsItemSelected(item);
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
  }
  
  /**
   * When a rationale is due it shows only a toast and makes no request; otherwise it requests the
   * camera with code 98.
   */
  public final void requestCameraPermission()
  {
    try
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
        Toast.makeText(this, "CAMERA permission allows us to Access CAMERA app", Toast.LENGTH_LONG).show();
      } else {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.CAMERA" }, 98);
      }
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Shows the battery percent as text and on pgbBattery, with a tint picked by band: below 20, 20
   * to 49, 50 to 69, and 70 or more. For example, a level of 45 shows 45% in the second band's
   * tint. Tinting needs Android 6 or later; on older versions only the value changes. The bar is
   * drawn three times as tall.
   */
  public final void updateBattery()
  {
    try
    {
      int bateria = (int)DeviceUtils.getBatteryLevel(this);
      txtBatery.setText(String.format(Locale.US, "%s%%", new Object[] { Integer.valueOf(bateria) }));
      pgbBattery.setProgress(bateria);
      int color;
      if (bateria < 20) {
        color = -65536;
      } else if (bateria < 50) {
        color = -256;
      } else if (bateria < 70) {
        color = -16776961;
      } else {
        color = -16711936;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        pgbBattery.setProgressTintList(ColorStateList.valueOf(color));
      }
      pgbBattery.setScaleY(3.0F);
    }
    catch (Exception ex)
    {
      setLogText(ex.getMessage());
    }
  }
  
  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.googlemap_change_view_menu, menu);
    return true;
  }
  
  // Halves the meters-per-pixel value from zoom level 1 until the screen width spans at most 2000 m
  public final int computeZoomLevel(int screenWidth)
  {
    // Example: a width of 1080 pixels stops after 17 halvings, because 156542.98/2^17 is about
    // 1.19 and 1.19 times 1080 is about 1290, which is at most 2000, so the result is 18. A width
    // of 0 or less skips the loop and returns 1.
    int zoomLevel = 1;
    double equatorLength = 156542.984375D;
    double widthInPixels = screenWidth;
    
    double metersPerPixel = equatorLength;
    while (widthInPixels * metersPerPixel > 2000.0D)
    {
      metersPerPixel /= 2.0D;
      zoomLevel++;
    }
    return zoomLevel;
  }
  
  /**
   * Returns true only when fine location is granted; coarse alone counts as missing here, unlike
   * in requestLastLocation and startLocationUpdates. When fine location is missing, it requests it
   * with code 99 (both branches alike) and returns false.
   */
  public final boolean checkLocationPermission()
  {
    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.ACCESS_FINE_LOCATION" }, 99);
      } else {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.ACCESS_FINE_LOCATION" }, 99);
      }
      return false;
    }
    return true;
  }
  
  /**
   * Asks the settings client whether the device settings meet the builder's request. Success goes
   * to LocationUpdateDispatcher with argument 0 and failure to LocationErrorHandler. Exceptions
   * are dropped.
   */
  public final void checkLocationSettings(LocationSettingsRequest.Builder builder)
  {
    try
    {
      Task<LocationSettingsResponse> task = new SettingsClient(this).checkLocationSettings(builder.build());
      task.addOnSuccessListener(this, new LocationUpdateDispatcher(this, 0));
      task.addOnFailureListener(this, new LocationErrorHandler(this));
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Counts all of the task's ticket rows with ViewDbUtils.countTicketRows; an error gives a toast
   * and 0. onMapReady checks it before countRecords to choose the button state.
   */
  public final int countPending()
  {
    AuroraDbHelper dbHelper = new AuroraDbHelper(this);
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    int count = 0;
    try
    {
      count = ViewDbUtils.countTicketRows(taskState, db);
    }
    catch (Exception ex)
    {
      DeviceUtils.showToast(this, "Error: " + ex.getMessage());
    }
    db.close();
    dbHelper.close();
    return count;
  }
  
  @Override
  public final void onMapReady(GoogleMap googleMap)
  {
    // bgPS is reused as a flag: the Play services result becomes 1 or 0 for the return check
    // below.
    int bgPS = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
    // SUCCESS is the only result that continues map setup.
    if (bgPS == ConnectionResult.SUCCESS)
    {
      setLogText("Location Updates,Google Play services is available.");
      bgPS = 1;
    }
    else
    {
      setLogText("Servicios de Google play no soportados ");
      bgPS = 0;
    }
    if (bgPS == 0) {
      return;
    }
    try
    {
      this.googleMap = googleMap;
      googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
      this.googleMap.getUiSettings().setZoomControlsEnabled(true);
      this.googleMap.getUiSettings().setTiltGesturesEnabled(true);
      this.googleMap.getUiSettings().setCompassEnabled(true);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      {
        int perm = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        if (perm == PackageManager.PERMISSION_GRANTED) {
          this.googleMap.setMyLocationEnabled(true);
        }
      }
      else
      {
        this.googleMap.setMyLocationEnabled(true);
      }
      // Clearing leaves an empty map, and zoom 12 is a first view until the computed zoom is
      // applied further down.
      this.googleMap.clear();
      this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(12.0F));
      boolean isNetworkAvailable = DeviceUtils.isNetworkConnected(this);
      if (isNetworkAvailable) {
        setLogText("Mapa listo, Comunicacion OK, bienvenido !!!");
      } else {
        setLogText("Dispositivo sin comunicacion");
      }
      // Map clicks, long clicks, load completion and taps on the my-location dot go to the helper
      // listeners; tapping an info window only writes the marker title to the log text.
      this.googleMap.setOnMapClickListener(new ActivityCallbacks(this));
      this.googleMap.setOnMapLongClickListener(new LocationCallbackHandler(this));
      this.googleMap.setOnMapLoadedCallback(new MapEventListener(this));
      this.googleMap.setOnMyLocationClickListener(locationListener);
      this.googleMap.setInfoWindowAdapter(new InfoWindowAdapter());
      this.googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
      {
        @Override
        public final void onInfoWindowClick(Marker marker)
        {
          setLogText(marker.getTitle());
        }
      });
      // This callback is replaced by the identical one assigned below; the second instance is the
      // one that startLocationUpdates registers and onDestroy removes.
      locationCallback = new LocationCallback()
      {
        @Override
        public final void onLocationResult(LocationResult locationResult)
        {
          Iterator<Location> iterator = locationResult.getLocations().iterator();
          while (iterator.hasNext())
          {
            Location location = iterator.next();
            HLDM_ISSTASKMapsActivity.this.updateLocation(location);
          }
        }
      };
      fusedLocationClient = new FusedLocationProviderClient(this);
      requestLastLocation();
      locationCallback = new LocationCallback()
      {
        @Override
        public final void onLocationResult(LocationResult locationResult)
        {
          Iterator<Location> iterator = locationResult.getLocations().iterator();
          while (iterator.hasNext())
          {
            Location location = iterator.next();
            HLDM_ISSTASKMapsActivity.this.updateLocation(location);
          }
        }
      };
      // Requests a fix every 30 s at high accuracy, no more often than every 5 s, and only after
      // at least 3 m of movement.
      LocationRequest request = LocationRequest.create();
      request.setInterval(30000L);
      request.setFastestInterval(5000L);
      request.setSmallestDisplacement(3.0F);
      request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      locationRequest = request;

      // The builder is saved in locationSettingsBuilder so that onActivityResult can run the check
      // again.
      LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
      if (locationRequest != null) {
        settingsBuilder.addLocationRequest(locationRequest);
      }
      locationSettingsBuilder = settingsBuilder;
      checkLocationSettings(settingsBuilder);
      
      // The resolver is started with the application context, and this activity is set as its
      // static listener, so it can call onLocationUpdate; onDestroy stops it and clears that
      // listener.
      geoResolver = new GeoAddressResolver(this, 5000);
      geoResolver.start(getApplicationContext());
      GeoAddressResolver.listener = this;
      
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      int zoomLevel = computeZoomLevel(dm.widthPixels);
      this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
      // notTracking starts true, so this call starts a track, zeroes distance and beeps.
      toggleTracking();
      // If pending rows exist and some are still open, the green icon and the photo buttons are
      // shown. If pending rows exist but none are open, the task is treated as finished: adding is
      // hidden and a message appears. If there are no pending rows, the plain icon shows and the
      // photo buttons stay as onCreate left them.
      int pending = countPending();
      if (pending > 0)
      {
        int count = countRecords();
        if (count > 0)
        {
          btn_since.setImageResource(R.drawable.ic_menu_checkbox_marked_circle_outline_green);
          btn_since.setVisibility(View.VISIBLE);
          took_button.setVisibility(View.VISIBLE);
          took_button2.setVisibility(View.VISIBLE);
        }
        else
        {
          btn_since.setVisibility(View.INVISIBLE);
          took_button.setVisibility(View.INVISIBLE);
          took_button2.setVisibility(View.INVISIBLE);
          String msg = "Tarea ya finalizada, no se podran agregar mas referencias";
          setLogText(msg);
          DeviceUtils.showToast(this, msg);
        }
      }
      else
      {
        btn_since.setImageResource(R.drawable.ic_menu_checkbox_marked_circle_outline);
        btn_since.setVisibility(View.VISIBLE);
      }
    }
    catch (Exception ex)
    {
      setLogText(ex.getMessage());
    }
  }
  
  /**
   * One view is inflated when the adapter is created and is reused for every marker; getInfoWindow
   * overwrites its title and snippet each time. The titles hold the position and fix time, and the
   * snippets hold the address set in updateLocation.
   */
  public final class InfoWindowAdapter
    implements GoogleMap.InfoWindowAdapter
  {
    public final View contentsView = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
    
    @Override
    public final View getInfoWindow(Marker marker)
    {
      ((TextView)contentsView.findViewById(R.id.title)).setText(marker.getTitle());
      ((TextView)contentsView.findViewById(R.id.snippet)).setText(marker.getSnippet());
      return contentsView;
    }
    
    // getInfoWindow supplies the whole window, so there are no separate contents.
    @Override
    public final View getInfoContents(Marker marker)
    {
      return null;
    }
  }
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    try
    {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is RESULT_OK; an accepted result with code 1066 enables the voice button again.
      if ((-1 == resultCode) && (requestCode == 1066))
      {
        setLogText("Regreso de voiceMsg OK");
        btn_voice.setEnabled(true);
      }
      if (requestCode == 102)
      {
        // For code 102, acceptance starts updates; anything else runs the settings check again.
        if (resultCode == RESULT_OK) {
          startLocationUpdates();
        } else {
          checkLocationSettings(locationSettingsBuilder);
        }
      }
    }
    catch (Exception ex)
    {
      DeviceUtils.showAlert(this, "Error al capturar imagen: " + ex.getMessage(), "Error");
    }
  }
  
  @Override
  public final void onDestroy()
  {
    if (toneGenerator != null) toneGenerator.release();
    // Updates started by startLocationUpdates would otherwise keep calling back into this activity.
    if (fusedLocationClient != null) fusedLocationClient.removeLocationUpdates(locationCallback);
    if (geoResolver != null)
    {
      geoResolver.stop();
      GeoAddressResolver.listener = null;
      geoResolver = null;
    }
    super.onDestroy();
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Cases that return true consume the key. The others, including the keys that only show a
    // toast and 259, also pass the key to super.onKeyDown after their action.
    switch (keyCode)
    {
    // Back asks for confirmation instead of closing directly.
    case KeyEvent.KEYCODE_BACK:
      try
      {
        new AlertDialog.Builder(this)
          .setTitle(getString(R.string.exitText))
          .setMessage(getString(R.string.wouldyouLiketoExitText))
          .setIcon(android.R.drawable.ic_dialog_alert)
          .setPositiveButton(getString(R.string.yesText), new MapsDialogClickListener(this, 0))
          .setNegativeButton(getString(R.string.noText), SimpleDialogClickListener.taskMapOpener)
          .show();
      }
      catch (Exception ignored) {}
      return true;
    // The camera key is handled like 192.
    case KeyEvent.KEYCODE_CAMERA:
    case 192:
      takePhoto(0);
      return true;
    case KeyEvent.KEYCODE_B:
      DeviceUtils.showToast(this, "KEYCODE B");
      break;
    case KeyEvent.KEYCODE_SHIFT_LEFT:
      DeviceUtils.showToast(this, "Shift Left");
      break;
    case KeyEvent.KEYCODE_PAGE_UP:
      DeviceUtils.showToast(this, "Page UP");
      break;
    case KeyEvent.KEYCODE_PAGE_DOWN:
      DeviceUtils.showToast(this, "Page Down");
      break;
    case KeyEvent.KEYCODE_ESCAPE:
      DeviceUtils.showToast(this, "Escape");
      break;
    case KeyEvent.KEYCODE_INSERT:
      DeviceUtils.showToast(this, "Insert");
      break;
    case 126:
    case 130:
    case 181:
    case 190:
      // Starts a voice message through ActivityLauncher with the flags true and false.
      ActivityLauncher.startVoiceMessage(this, true, false);
      return true;
    case KeyEvent.KEYCODE_F1:
      DeviceUtils.showToast(this, "F1");
      break;
    case KeyEvent.KEYCODE_F2:
      DeviceUtils.showToast(this, "F2");
      break;
    case KeyEvent.KEYCODE_F3:
      DeviceUtils.showToast(this, "F3");
      break;
    case KeyEvent.KEYCODE_F4:
      DeviceUtils.showToast(this, "F4");
      break;
    case KeyEvent.KEYCODE_F5:
      DeviceUtils.showToast(this, "F5");
      break;
    case KeyEvent.KEYCODE_F6:
      DeviceUtils.showToast(this, "F6");
      break;
    case KeyEvent.KEYCODE_F7:
      DeviceUtils.showToast(this, "F7");
      break;
    case KeyEvent.KEYCODE_F8:
      DeviceUtils.showToast(this, "F8");
      break;
    case KeyEvent.KEYCODE_F9:
      DeviceUtils.showToast(this, "F9");
      break;
    case KeyEvent.KEYCODE_F10:
      DeviceUtils.showToast(this, "F10");
      break;
    case KeyEvent.KEYCODE_F11:
      DeviceUtils.showToast(this, "F11");
      break;
    case KeyEvent.KEYCODE_F12:
      DeviceUtils.showToast(this, "F12");
      break;
    // Both 188 and 259 send the panic alert, but only 188 consumes the key.
    case 188:
      sendPanicAlert();
      return true;
    case 259:
      sendPanicAlert();
      break;
    default:
      break;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    // Sets the map type by menu item id; googleMap is assigned only in onMapReady, so a choice
    // made before then reaches a null map. Ids that match no case go only to super.
    int itemId = item.getItemId();
    if (itemId == R.id.normal) {
      googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    } else if (itemId == R.id.hybrid) {
      googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    } else if (itemId == R.id.satellite) {
      googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    } else if (itemId == R.id.Terrain) {
      googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Code 97 covers the storage requests, 98 the camera, and 99 both fine location and the
    // storage request from onCreate. An empty grantResults, as when a request is interrupted, logs
    // a denial for 97 and 98 and nothing for 99.
    switch (requestCode)
    {
    case 97:
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        break;
      }
      setLogText("WRITE_EXTERNAL_STORAGE permission denied");
      break;
    case 98:
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        break;
      }
      setLogText("REQUEST_CAMAERA permission denied");
      break;
    case 99:
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
      {
        // Fine location is checked again because a grant under 99 may have been for storage; only
        // then is the my-location layer turned on and a fix requested.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
        {
          googleMap.setMyLocationEnabled(true);
          requestLastLocation();
        }
      }
      else if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_DENIED))
      {
        setLogText("permission de ubicacion denegado");
      }
      return;
    default:
      setLogText("permision code no definido:" + requestCode);
      break;
    }
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    // Each resume refreshes the battery display, runs a location check through
    // PermissionCheckBuilder with a dialog, PermissionRequester as the callback and ConfigMapper
    // for the messages, then requests the last fix and reloads the step list.
    try
    {
      updateBattery();
      PermissionCheckBuilder permissionRequest = PermissionCheckBuilder.create(this);
      permissionRequest.addPermissions(PermissionType.ACCESS_COARSE_LOCATION, PermissionType.ACCESS_FINE_LOCATION);
      permissionRequest.useDialog = true;
      permissionRequest.dialogFragmentCallback = new PermissionRequester(this);
      permissionRequest.messageProvider = ConfigMapper.INSTANCE;
      permissionRequest.check();
      requestLastLocation();
      loadMessages();
    }
    catch (Exception ex)
    {
      setLogText("onResume:" + ex.getMessage());
    }
  }
  
  public final void sendPanicAlert()
  {
    setLogText("Enviando Boton de Panico !!!");
    setProgressVisible(true);
    // The alert uses the fix already held in mylocation, or 0,0 with no speed or bearing before
    // the first fix. Speed is converted to km/h and the bearing is cut to whole degrees.
    requestLastLocation();
    Location fix = mylocation != null ? mylocation : new Location("");
    
    // Longitude is passed before latitude; the capture result comes back through
    // FragmentResultCallback with argument 0.
    ActivityLauncher.startPositionCapture(this, fix.getLongitude(), fix.getLatitude(), GeoUtils.speedToKmh(fix.getSpeed()), (int)fix.getBearing(), new FragmentResultCallback(this, 0));
  }
  
  /**
   * Needs fusedLocationClient, locationRequest and locationCallback from onMapReady. It returns
   * silently on Android 6 and later when neither location permission is granted. Each delivered
   * batch goes into updateLocation one fix at a time until onDestroy removes the callback.
   */
  public final void startLocationUpdates()
  {
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) && (checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
      return;
    }
    fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
  }
  
  /**
   * Each call beeps and flips notTracking. Starting records the start time and zeroes distance.
   * Stopping turns T into a space, parses the first 19 characters of both times, and logs the
   * distance and duration as h:m:s without zero padding; for example, 3725000 ms gives 1:2:5, and
   * hours wrap at 24. A time string shorter than 19 characters throws, which is logged after the
   * words track me and leaves the track running. The battery display is refreshed in every case.
   */
  public final void toggleTracking()
  {
    try
    {
      if (toneGenerator == null) toneGenerator = new ToneGenerator(4, 100);
      toneGenerator.startTone(36, 350);
      if (notTracking)
      {
        trackStartTime = DeviceUtils.getIsoDateTime();
        setLogText("Rastreo iniciado en " + trackStartTime);
        notTracking = false;
        
        distance = 0L;
      }
      else
      {
        trackStartText = trackStartTime;
        trackEndTime = DeviceUtils.getIsoDateTime();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d2 = format.parse(trackStartText.replace('T', ' ').substring(0, 19));
        Date d1 = format.parse(trackEndTime.replace('T', ' ').substring(0, 19));
        long diffInMs = d1.getTime() - d2.getTime();
        int seconds = (int)(diffInMs / 1000L) % 60;
        int minutes = (int)(diffInMs / 60000L % 60L);
        int hours = (int)(diffInMs / 3600000L % 24L);
        setLogText("Rastreo finalizado en " + trackEndTime + "\nRecorrido:" + distance + " Mts en " + hours + ":" + minutes + ":" + seconds);
        trackStartTime = "";
        notTracking = true;
      }
    }
    catch (Exception ex)
    {
      String msg = "track me :" + ex.getMessage();
      setLogText(msg);
    }
    updateBattery();
  }
  
  /**
   * Processes one fix in stages: provider colour on imgMenu, odometer, status line, marker with
   * address, speed band, path and camera, then timed sending. Null fixes and fixes arriving
   * without any location permission are ignored. An exception ends the method and logs the stage
   * it reached.
   */
  public final void updateLocation(Location location)
  {
    if (location == null) {
      return;
    }
    // step is reported in the log message when a stage fails
    int step = 0;
    try
    {
      if ((ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
        return;
      }
      step = 1;
      // Blue for gps, yellow for network, and gray for any other provider.
      if (location.getProvider().equals("gps")) {
        imgMenu.setBackgroundColor(Color.BLUE);
      } else if (location.getProvider().equals("network")) {
        imgMenu.setBackgroundColor(Color.YELLOW);
      } else {
        imgMenu.setBackgroundColor(Color.GRAY);
      }
      step = 2;
      // Distance is added only when an earlier fix exists and a track is running, measured from
      // the previous mylocation, which is replaced just after. Example: 100 plus a 2.7 m step
      // gives 102.7, truncated to 102.
      if ((cntSensors > 0L) && (!notTracking))
      {
        distance = ((long)(distance + location.distanceTo(mylocation)));
        txtOdometro.setText(String.format(Locale.US, "%d", new Object[] { Long.valueOf(distance) }));
      }
      else
      {
        txtOdometro.setText("");
      }
      mylocation = location;
      cntSensors += 1L;
      try
      {
        // The first fix stores the reference time; later fixes set lastUpdate to the milliseconds
        // since then, so a reference 30 minutes back gives 1800000. A parse failure is printed and
        // leaves lastUpdate as it was.
        if ((updateString != null) && (updateString.length() > 0))
        {
          DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          Date date = format.parse(updateString);
          lastUpdate = (format.parse(DeviceUtils.getDateTime()).getTime() - date.getTime());
        }
        else
        {
          updateString = DeviceUtils.getDateTime();
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      // info holds this fix's local time and is reused in both marker titles.
      info = DeviceUtils.getDateTime();
      try
      {
        // Status line format: provider:longitude,latitude rounded to 6 decimals, the time, then #
        // and the fix count.
        String text = String.format(Locale.US, "%s:%s,%s %s #%s", new Object[] { location.getProvider(), Double.valueOf(DeviceUtils.roundDecimal(location.getLongitude(), 6)), Double.valueOf(DeviceUtils.roundDecimal(location.getLatitude(), 6)), info, Long.valueOf(cntSensors) });
        sensorX.setText(text);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      
      step = 3;
      double speed = GeoUtils.speedToKmh(location.getSpeed());
      LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
      MarkerOptions markerOptions = new MarkerOptions();
      // Two option sets at the same point: markerOptions for the moving current-position marker
      // and pathOptions for the trail marker left while tracking.
      MarkerOptions pathOptions = new MarkerOptions();
      markerOptions.position(latLng);
      pathOptions.position(latLng);
      
      step = 4;
      String address;
      // Reverse geocoding runs only for gps or fused fixes while a network is connected. The
      // address joins sublocality, admin area and country with commas, and a missing part is
      // concatenated as the text null. No result or a geocoder error gives an empty address.
      if ((location.getProvider().equals("gps") || location.getProvider().equals("fused")) && DeviceUtils.isNetworkConnected(this))
      {
        try
        {
          List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
          if ((addresses != null) && (addresses.size() > 0))
          {
            String adminArea = addresses.get(0).getAdminArea();
            String countryName = addresses.get(0).getCountryName();
            address = addresses.get(0).getSubLocality() + "," + adminArea + "," + countryName;
          }
          else
          {
            address = "";
          }
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
          address = "";
        }
        try
        {
          Bundle extras = location.getExtras();
          if (extras != null) {
            extras.getInt("satellites");
          }
        }
        catch (Exception ignored) {}
      }
      else
      {
        address = "";
      }
      markerOptions.title(latLng + "\n" + info);
      markerOptions.snippet(address);
      pathOptions.title(latLng + "\n" + info);
      pathOptions.snippet(address);
      
      step = 5;
      // Hue bands by km/h: above 70 (with one beep per stretch), above 50, above 30, above 20,
      // above 10 and above 5 (these two share hue 120), and 5 or less. For example, 75 beeps, a
      // following 80 stays silent, 60 clears toneStarted, and a later 72 beeps again.
      if (speed > 70.0D)
      {
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(0.0F));
        try
        {
          if (!toneStarted)
          {
            toneStarted = true;
            new ToneGenerator(4, 200).startTone(92, 350);
          }
        }
        catch (Exception ignored) {}
      }
      else if (speed > 50.0D)
      {
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(30.0F));
        toneStarted = false;
      }
      else if (speed > 30.0D)
      {
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(60.0F));
        toneStarted = false;
      }
      else if (speed > 20.0D)
      {
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(240.0F));
        toneStarted = false;
      }
      else if (speed > 10.0D)
      {
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(120.0F));
        toneStarted = false;
      }
      else if (speed > 5.0D)
      {
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(120.0F));
        toneStarted = false;
      }
      else
      {
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(195.0F));
        toneStarted = false;
      }
      
      step = 6;
      // While tracking, each fix leaves a path marker and is added to trackPoints. The current
      // marker is removed and added again so the map holds only one.
      if (!notTracking)
      {
        pathOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.path1));
        googleMap.addMarker(pathOptions);
        trackPoints.add(location);
      }
      if (myMarker != null) {
        myMarker.remove();
      }
      myMarker = googleMap.addMarker(markerOptions);
      googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
      // While tracking, the zoom returns to computeZoomLevel for the screen width whenever the
      // map's zoom differs from it.
      if (!notTracking)
      {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float zoom = computeZoomLevel(metrics.widthPixels);
        CameraPosition position = googleMap.getCameraPosition();
        if (zoom != position.zoom) {
          googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
        }
      }
      
      step = 7;
      // Sending needs a gps fix, a positive track_milis and lastUpdate strictly greater than it.
      // With 1800000, a lastUpdate of 1800000 does not send and 1800001 does.
      if (!location.getProvider().equals("gps")) {
        return;
      }
      if ((track_milis <= 0L) || (track_milis >= lastUpdate)) {
        return;
      }
      // An offline fix goes to TrackingHelper.saveLocation with the fix count and address, and
      // lastUpdate is not reset, so the next gps fix tries again.
      if (!DeviceUtils.isNetworkConnected(this))
      {
        setLogText("Fuera de linea ...");
        TrackingHelper.saveLocation(this, location, 1083, (int)cntSensors, address);
        return;
      }
      // lastUpdate is zeroed before the asynchronous send, and TrackingUpdateCallback receives the
      // fix and the address.
      lastUpdate = 0L;
      setLogText("Enviando tracking");
      TrackingHelper.sendTrackingAsync(this, false, 1079, location.getLongitude(), location.getLatitude(), speed, (int)location.getBearing(), address, "", true, 5000, 0, new TrackingUpdateCallback(this, location, address));
    }
    catch (Exception ex)
    {
      setLogText("Update Map Paso:" + step + " Error: " + ex.getMessage());
    }
  }
  
  public final String buildRequestParams()
  {
    // Builds a query string with the service key, the Android id, a fixed version string and the
    // evt value 1069; wsKey is empty until onCreate sets it.
    return "?wskey=" + wsKey + "&method=vm&dev=" + DeviceUtils.getAndroidId(this) + "&ver=" + "8.6.7" + "&evt=" + 1069;
  }
  
  public final String buildCellParams()
  {
    // Reads the current cell info through CellLocator and appends its mcc, mnc, lac and cid as
    // query parameters.
    CellLocator cellLocator = new CellLocator();
    cellLocator.readCellInfo(this);
    return "&mcc=" + cellLocator.mcc + "&mnc=" + cellLocator.mnc + "&lac=" + cellLocator.lac + "&cid=" + cellLocator.cid;
  }
  
  public final void setLogText(String msg)
  {
    // Exceptions, such as txtLog still being null during early setup, are dropped, so callers need
    // no checks before logging.
    try
    {
      txtLog.setText(msg);
    }
    catch (Exception ignored) {}
  }
  
  public String info;

  /**
   * Tapping the my-location dot writes a note to the log text and then processes that fix through
   * updateLocation like any other.
   */
  public final GoogleMap.OnMyLocationClickListener locationListener = new GoogleMap.OnMyLocationClickListener()
  {
    @Override
    public final void onMyLocationClick(Location location)
    {
      setLogText("MyLocation Update  ");
      updateLocation(location);
    }
  };
  
  @Override
  public final void onLocationUpdate(Location location)
  {
    // LocationUpdateListener entry point; onMapReady registers this activity as
    // GeoAddressResolver.listener, and each fix received here goes through updateLocation.
    updateLocation(location);
  }
  
  @Override
  public final void onPointerCaptureChanged(boolean hasCapture)
  {
  }
}
