package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syleza.aurorasfa.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.ActivityLauncher;
import app.helpers.TrackingHelper;
import app.listeners.ActionClickListener;
import app.listeners.ActionClickListener2;
import app.listeners.ActionClickListener4;
import app.listeners.ActivityCallbackHandler;
import app.listeners.ActivityCallbacks;
import app.listeners.ActivityClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.ClickDispatcher2;
import app.listeners.ConfirmDialogListener;
import app.listeners.DialogClickListener;
import app.listeners.FragmentResultCallback;
import app.listeners.LocationCallbackHandler;
import app.listeners.LocationUpdateListener;
import app.listeners.MapEventListener;
import app.listeners.MultiActionClickListener2;
import app.listeners.PermissionRequester;
import app.listeners.PictureSaveCallback;
import app.listeners.RecorderCallback;
import app.listeners.SpeedMapsCallback;
import app.listeners.TaskRunnable3;
import app.listeners.TonePlaybackTask;
import app.listeners.TrackingResultCallback;
import app.listeners.ViewActionClickListener;
import app.listeners.ViewClickDispatcher;
import app.listeners.VoicePermissionCallback;
import app.queries.SqlQueryHelper;
import app.sales.ContactDao;
import app.sales.ContactInfo;
import app.sales2.SqlQueries;
import app.sync.SyncManager;
import permissions.PermissionCheckBuilder;
import permissions.PermissionType;

/**
 * The agent's live map, opened from the main menu (SOS button with extra SOS=1, or the microphone
 * button): the agent's position and speed, today's contacts as markers, location tracking sent
 * to the GIS page (parameter SCH_GIS_TRKPAGE), a panic alert, photos and videos, and voice
 * messages from the GIS page, which are polled and played while listening is on.
 */
public class SpeedMapsActivity extends FragmentActivity implements OnMapReadyCallback {

    public static final int ZERO_VALUE = 0;
    public static final int defaultValue = 0;
    /** Request code of the location settings resolution. */
    public static final int REQUEST_CHECK_SETTINGS = 102;
    /** Request code ActivityLauncher.startVideoCapture uses. */
    public static final int REQUEST_VIDEO = 1070;
    /** Tracking events of the GIS page: position while tracking, panic alert, offline fix. */
    public static final int EVENT_TRACK = 1079;
    public static final int EVENT_PANIC = 1017;
    public static final int EVENT_OFFLINE = 1083;
    /** Poll for voice messages every 30 s while listening; send a tracking fix at most once a minute. */
    public static final long AUDIO_POLL_MS = 30000L;
    public static final long TRACK_INTERVAL_MS = 60000L;

    public String genentCode = "";
    public String gensubCode = "";
    public String schvisCode = "";
    public String wsKey = "";
    public boolean sos;

    public GoogleMap map;
    public Marker myMarker;
    /** The contact of each contact marker, for the info window tap. */
    public final HashMap<Marker, ContactInfo> markerRecords = new HashMap<>();

    public ImageButton voiceButton;
    public ImageButton videoButton1;
    public ImageButton videoButton2;
    public ImageButton menuButton;
    public ImageButton photoButton;
    public ImageButton panicButton;
    public ImageButton listenButton;
    public ImageButton trackingButton;
    public ImageButton reloadButton;
    public ProgressBar progressBar;
    public ProgressBar batteryBar;
    public TextView logText;
    public TextView speedText;
    public TextView batteryText;

    /** The GIS page voice messages are read from, and the running poll of it. */
    public String channelId = "";
    public AsyncTask chatHelper;
    public final List<String> audioPaths = new ArrayList<>();
    public int audioIndex;
    public MediaPlayer mediaPlayer;
    private ToneGenerator toneGenerator;
    public Timer audioTimer;
    /** The tag of the newest voice message received, sent with the next poll. */
    public String lastSentTimestamp = "";
    public boolean listening;

    public boolean tracking;
    public long lastTrackingTime;
    /** Speed of the last fix in km/h. */
    public float currentSpeed;
    public Location lastLocation;

    public FusedLocationProviderClient fusedLocationClient;
    public LocationRequest locationRequest;
    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            for (Location location : result.getLocations()) {
                updateLocation(location);
            }
        }
    };

    /** Polls the GIS page for voice messages; the poll itself runs on the UI thread. */
    public static final class AudioCheckTask extends TimerTask {
        public final SpeedMapsActivity activity;

        public AudioCheckTask(SpeedMapsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new TaskRunnable3(this, 2));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speed_maps_layout);

        SharedPreferences prefs = getSharedPreferences("APP_DATA", MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        genentCode = extras != null && extras.getString("GENENT_CODE") != null ? extras.getString("GENENT_CODE") : prefs.getString("GENENT_CODE", "");
        gensubCode = extras != null && extras.getString("GENSUB_CODE") != null ? extras.getString("GENSUB_CODE") : prefs.getString("GENSUB_CODE", "");
        schvisCode = extras != null && extras.getString("SCHVIS_CODE") != null ? extras.getString("SCHVIS_CODE") : prefs.getString("SCHVIS_CODE", "");
        sos = extras != null && extras.getInt("SOS", 0) == 1;
        lastSentTimestamp = prefs.getString("connectiontimestamp", "");

        progressBar = findViewById(R.id.progressbar);
        batteryBar = findViewById(R.id.pgbBattery);
        logText = findViewById(R.id.txtLog);
        speedText = findViewById(R.id.txtSpeed);
        batteryText = findViewById(R.id.txtBatery);
        panicButton = findViewById(R.id.btn_sos);
        voiceButton = findViewById(R.id.btn_voice);
        listenButton = findViewById(R.id.btn_listen);
        trackingButton = findViewById(R.id.btn_tracking);
        photoButton = findViewById(R.id.btn_menuphoto);
        videoButton1 = findViewById(R.id.btn_video1);
        videoButton2 = findViewById(R.id.btn_video2);
        reloadButton = findViewById(R.id.btn_reload);
        menuButton = findViewById(R.id.imgMenu);

        panicButton.setOnClickListener(new ClickDispatcher(this, 11));
        voiceButton.setOnClickListener(new ClickDispatcher2(this, 5));
        listenButton.setOnClickListener(new ActivityClickListener(this, 7));
        trackingButton.setOnClickListener(new ActionClickListener(this, 10));
        photoButton.setOnClickListener(new ViewClickDispatcher(this, 5));
        videoButton1.setOnClickListener(new MultiActionClickListener2(this, 9));
        videoButton2.setOnClickListener(new ActionClickListener2(this, 9));
        reloadButton.setOnClickListener(new ActionClickListener4(this, 5));
        menuButton.setOnClickListener(new ViewActionClickListener(this, 9));

        AuroraDbHelper helper = new AuroraDbHelper(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            channelId = DeviceUtils.toStringSafe(SqlQueryHelper.getGisTrackPage(db));
        } catch (Exception e) {
            logMessage("Pagina GIS: " + e.getMessage());
        } finally {
            db.close();
            helper.close();
        }
        try {
            wsKey = DeviceUtils.toStringSafe(TrackingHelper.getResServicesToken(this));
        } catch (Exception e) {
            logMessage("Token: " + e.getMessage());
        }

        mediaPlayer = new MediaPlayer();
        audioTimer = new Timer();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        locationRequest = LocationRequest.create()
                .setInterval(10000L)
                .setFastestInterval(5000L)
                .setSmallestDisplacement(3.0f)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Location permission goes through the app's rationale dialog when Android says one is due.
        PermissionCheckBuilder permissionCheck = PermissionCheckBuilder.create(this);
        permissionCheck.addPermissions(PermissionType.ACCESS_FINE_LOCATION, PermissionType.ACCESS_COARSE_LOCATION);
        permissionCheck.useDialog = true;
        permissionCheck.dialogFragmentCallback = new VoicePermissionCallback(this);
        permissionCheck.messageProvider = SpeedMapsCallback.INSTANCE;
        permissionCheck.check();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        updateBatteryIndicator();
        if (sos) {
            logMessage("SOS enviado");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.setOnMapClickListener(new MapEventListener(this));
        map.setOnMapLongClickListener(new RecorderCallback(this));
        map.setOnInfoWindowClickListener(new ActivityCallbackHandler(this));
        map.setOnMapLoadedCallback(new PermissionRequester(this));
        loadMapData(0);
        checkLocationSettings();
    }

    /**
     * Draws the contacts of the given list mode (0 today's calendar, 1 all, 2 visited today). As in
     * the contact list, an empty calendar shows the route's contacts instead.
     */
    public void loadMapData(int mode) {
        if (map == null) return;
        setProgressVisible(true);
        AuroraDbHelper helper = new AuroraDbHelper(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            if (mode == 0 && SqlQueries.countCalendarDays(db) <= 0) mode = 1;
            ContactInfo[] contacts = ContactDao.loadContacts(db, genentCode, gensubCode, schvisCode, "", mode);
            LatLng first = null;
            for (int i = 0; contacts != null && i < contacts.length; i++) {
                ContactInfo c = contacts[i];
                if (c.latitude == 0 || c.longitude == 0) continue;
                LatLng position = new LatLng(c.latitude, c.longitude);
                Marker marker = map.addMarker(new MarkerOptions().position(position).title(c.name)
                        .snippet(c.address).icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarkergreen)));
                markerRecords.put(marker, c);
                if (first == null) first = position;
            }
            logMessage((contacts == null ? 0 : contacts.length) + " clientes");
            if (lastLocation == null && first != null) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(first, 14.0f));
            }
        } catch (Exception e) {
            logMessage("Clientes: " + e.getMessage());
        } finally {
            db.close();
            helper.close();
            setProgressVisible(false);
        }
    }

    public void stopAnimation() {
        if (map != null) map.stopAnimation();
    }

    public void clearMap() {
        if (map != null) map.clear();
        markerRecords.clear();
        myMarker = null;
    }

    public void openContactInfo(ContactInfo contact) {
        Intent intent = new Intent(this, SCHM_CONTACTActivity.class);
        intent.putExtra("GENENT_CODE", contact.entityCode);
        intent.putExtra("GENSUB_CODE", contact.subsidiaryCode);
        intent.putExtra("SCHCON_CODE", contact.code);
        intent.putExtra("SCHCON_IDREF", contact.idRef);
        intent.putExtra("SCHCON_NAME", contact.name);
        intent.putExtra("SCHCON_ADDRESS", contact.address);
        intent.putExtra("SCHCON_PHONE", contact.phone);
        intent.putExtra("SCHCON_NIT", contact.nit);
        intent.putExtra("SCHCON_MAIL", contact.email);
        intent.putExtra("SCHCON_LON", contact.longitude);
        intent.putExtra("SCHCON_LAT", contact.latitude);
        intent.putExtra("SCHMAN_CODE", contact.managementCode);
        intent.putExtra("SCHLIN_CODE", contact.lineCode);
        intent.putExtra("SCHLOC_CODE", contact.locationCode);
        intent.putExtra("SCHTAH_TWAIT_INI", DeviceUtils.getIsoDateTimeUtc());
        intent.putExtra("AutoClick", false);
        startActivityForResult(intent, 0);
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Turns on the map's my-location layer and shows the last known fix. */
    public void enableMyLocation() {
        if (!hasLocationPermission()) return;
        if (map != null) map.setMyLocationEnabled(true);
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, new LocationUpdateListener(this));
    }

    /** Checks the device's location settings; updates start when they suffice. */
    public void checkLocationSettings() {
        LocationSettingsRequest request = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
        LocationServices.getSettingsClient(this).checkLocationSettings(request)
                .addOnSuccessListener(this, new ActivityCallbacks(this))
                .addOnFailureListener(this, new LocationCallbackHandler(this));
    }

    public void startLocationUpdates() {
        if (!hasLocationPermission()) {
            logMessage("Location update permission not granted");
            return;
        }
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        logMessage("Actualizacion de ubicacion iniciada");
    }

    /** Moves the agent's marker to the fix and, while tracking, sends it at most once a minute. */
    public void updateLocation(Location location) {
        lastLocation = location;
        currentSpeed = location.hasSpeed() ? location.getSpeed() * 3.6f : 0.0f;
        speedText.setText(String.format(Locale.US, "%.1f km/h", currentSpeed));
        if (map != null) {
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            if (myMarker != null) myMarker.remove();
            myMarker = map.addMarker(new MarkerOptions().position(position).title(getString(R.string.imhereText))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarkerblue)));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16.0f));
        }
        if (!tracking || System.currentTimeMillis() - lastTrackingTime < TRACK_INTERVAL_MS) return;
        if (!DeviceUtils.isNetworkConnected(this)) {
            logMessage("Fuera de linea ...");
            TrackingHelper.saveLocation(this, location, EVENT_OFFLINE, (int) currentSpeed, "");
            lastTrackingTime = System.currentTimeMillis();
            return;
        }
        logMessage("Enviando tracking");
        // Set before the send, so fixes arriving meanwhile are not sent twice.
        lastTrackingTime = System.currentTimeMillis();
        TrackingHelper.sendTrackingAsync(this, false, EVENT_TRACK, location.getLongitude(), location.getLatitude(),
                currentSpeed, (int) location.getBearing(), "", "", true, 5000, 0,
                new TrackingResultCallback(this, location, ""));
    }

    public void toggleTracking() {
        tracking = !tracking;
        lastTrackingTime = 0L;
        trackingButton.setImageResource(tracking ? R.drawable.ic_menu_baseline_toggle_on : R.drawable.ic_menu_baseline_toggle_off);
        logMessage(tracking ? "Tracking activado" : "Tracking desactivado");
        if (tracking && lastLocation != null) updateLocation(lastLocation);
    }

    /** One generator for every tone of the screen, released at destroy; the audio timer plays here too. */
    public synchronized void playTone(int toneType, int durationMs) {
        if (toneGenerator == null) toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        toneGenerator.startTone(toneType, durationMs);
    }

    /** Sends the panic event with the last fix (0, 0 without one). */
    public void sendPanicAlert() {
        playTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK, 500);
        double lon = lastLocation != null ? lastLocation.getLongitude() : 0.0;
        double lat = lastLocation != null ? lastLocation.getLatitude() : 0.0;
        logMessage("Enviando SOS");
        TrackingHelper.sendTrackingAsync(this, false, EVENT_PANIC, lon, lat, currentSpeed, 0, "", "SOS", true, 5000, 0,
                new FragmentResultCallback(this, 1));
    }

    public void toggleListening() {
        listening = !listening;
        listenButton.setImageResource(listening ? R.drawable.btn_menu_voice : R.drawable.btn_menu_voice_gray);
        if (listening) {
            logMessage("Escuchando mensajes de voz");
            startTimer();
        } else {
            audioTimer.cancel();
            audioTimer = new Timer();
            logMessage("Mensajes de voz desactivados");
        }
    }

    /** Schedules the next voice message poll while listening. */
    public void startTimer() {
        if (!listening || isFinishing()) return;
        try {
            audioTimer.schedule(new AudioCheckTask(this), AUDIO_POLL_MS);
        } catch (IllegalStateException cancelled) {
            audioTimer = new Timer();
            audioTimer.schedule(new AudioCheckTask(this), AUDIO_POLL_MS);
        }
    }

    private String deviceParams() {
        return "?wskey=" + encode(wsKey) + "&method=vm&dev=" + encode(DeviceUtils.getAndroidId(this)) + "&ver=8.6.7";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The poll query for voice messages newer than the last one received. */
    public String buildStatusUrl() {
        return deviceParams() + "&evt=1069&since=" + encode(lastSentTimestamp);
    }

    /** The query that fetches the voice message with the given tag; remembers the newest tag. */
    public static String buildMediaUrl(SpeedMapsActivity activity, String tag) {
        if (tag != null && tag.compareTo(activity.lastSentTimestamp) > 0) {
            activity.lastSentTimestamp = tag;
        }
        return activity.deviceParams() + "&evt=1068&tag=" + encode(tag);
    }

    /** Plays the received voice messages one after another, then polls again. */
    public static void playNextAudio(SpeedMapsActivity activity) {
        if (activity.audioPaths.isEmpty()) {
            activity.startTimer();
            return;
        }
        try {
            activity.audioIndex = 0;
            activity.mediaPlayer.reset();
            activity.mediaPlayer.setDataSource(activity, Uri.parse(activity.audioPaths.get(0)));
            activity.mediaPlayer.prepare();
            activity.mediaPlayer.start();
            activity.logMessage("Reproduciendo audio 1 de " + activity.audioPaths.size());
            activity.audioTimer.schedule(new TonePlaybackTask(activity, activity), activity.mediaPlayer.getDuration() + 100);
        } catch (Exception e) {
            activity.logMessage("Audio: " + e.getMessage());
            activity.startTimer();
        }
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateBatteryIndicator() {
        int level = (int) DeviceUtils.getBatteryLevel(this);
        batteryBar.setProgress(level);
        batteryText.setText(level + "%");
    }

    public void logMessage(String message) {
        logText.setText(message);
    }

    public void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 98);
        }
    }

    /** Asks for write access, and for read access after saying why when Android wants a reason. */
    public void requestStoragePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 97);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission needed")
                    .setMessage("Se necesita leer el almacenamiento para enviar fotos y videos")
                    .setPositiveButton("OK", new DialogClickListener(this, 6))
                    .setNegativeButton(getString(R.string.cancelText), null)
                    .show();
        }
    }

    /** Takes a photo with the given camera and uploads it to the GIS page. */
    public void takePhoto(int cameraId) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            logMessage("Sin permiso de camara");
            return;
        }
        playTone(ToneGenerator.TONE_PROP_BEEP, 200);
        String fileName = genentCode + "-" + gensubCode + "-" + schvisCode + "-" + DeviceUtils.getFileTimestamp() + ".jpg";
        String filePath = SyncManager.getAppDirPath(this) + File.separator + fileName;
        String url = channelId + deviceParams() + "&evt=1066&bat=" + (int) DeviceUtils.getBatteryLevel(this)
                + "&dts=" + encode(DeviceUtils.getFileTimestamp()) + "&tag=" + encode(fileName);
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            logMessage("Muestra fotografica de camara : " + cameraId);
            camera.takePicture(null, null, new PictureSaveCallback(this, filePath, url, new FragmentResultCallback(this, 1)));
        } catch (Exception e) {
            if (camera != null) camera.release();
            logMessage("Camara: " + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (map == null) {
            return super.onOptionsItemSelected(item);
        } else if (id == R.id.normal) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (id == R.id.hybrid) {
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (id == R.id.satellite) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (id == R.id.Terrain) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exitText))
                .setMessage(getString(R.string.wouldyouLiketoExitText))
                .setPositiveButton(getString(R.string.yesText), new ConfirmDialogListener(this, 5))
                .setNegativeButton(getString(R.string.noText), null)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                startLocationUpdates();
            } else {
                checkLocationSettings();
            }
        } else if (requestCode == REQUEST_VIDEO) {
            videoButton1.setEnabled(true);
            videoButton2.setEnabled(true);
            logMessage(resultCode == Activity.RESULT_OK ? "Video enviado" : "Video cancelado");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasLocationPermission()) {
            enableMyLocation();
            startLocationUpdates();
        }
    }

    @Override
    public void onDestroy() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
        audioTimer.cancel();
        if (chatHelper != null) chatHelper.cancel(true);
        mediaPlayer.release();
        if (toneGenerator != null) toneGenerator.release();
        super.onDestroy();
    }
}
