/*
 * Runs one client visit: it shows the visit's task list, gets a location fix, writes that fix into
 * the visit header row and reports tracking events. onCreate reads the header and contact from the
 * intent extras, starts a chronometer from the header's start time and calls requestLocation,
 * which registers for updates from one provider. The first nonzero fix reaches onLocationChanged,
 * which stops updates and calls registerVisitLocation. That call writes the header through
 * TaskHeadDao or, once a point is stored in the APP_DATA preferences, only sends a tracking event.
 * The latitude and longitude fields and those preferences are the state the steps share.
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
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.core.GeoAddressResolver;
import app.core.GeoUtils;

import app.database.AuroraDbHelper;
import app.database.TaskClickListener;

import app.listeners.ConfirmDeleteListener;
import app.listeners.OrderOptionsListener;
import app.listeners.SimpleDialogClickListener;
import app.listeners.TaskItemClickListener;

import app.ui.ScheduleTaskAdapter;

import app.helpers.TrackingHelper;

import app.queries.SqlQueryHelper;

import app.sales.ContactInfo;
import app.sales.InventoryItem2;
import app.sales.TaskHeadDao;
import app.sales.TransactionRecord;

import app.queries.ClientSiteQueries;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives its own location callbacks: requestLocation passes this as the listener, and onDestroy
 * removes it.
 */
public class SCHM_TASKActivity extends Activity implements LocationListener {
    public static final int DEFAULT_CODE = 0;
    /**
     * Header row for the visit, taken from the intent parcel. registerVisitLocation and closeVisit
     * change it and write it back to the database.
     */
    public TransactionRecord visitHeader;
    public LocationManager locationManager = null;
    public TextView longitudeView;
    public TextView latitudeView;
    public TextView satelliteView;
    public TextView coordStatusView;
    public TextView addressView;
    /**
     * Zero on either axis means "no fix". Every check in this class treats a zero coordinate as
     * missing rather than as a real position.
     */
    public double latitude = 0;
    public double longitude = 0;
    public double speed = 0;
    public double bearing = 0;
    public String address = "";
    public int satellites = 0;
    public boolean networkEnabled = false;
    public boolean gpsEnabled = false;
    public ProgressBar progressBar;
    public Chronometer chronometer;
    public String provider;
    /**
     * Taken from the intent extra "contact". Its coordinates seed longitude and latitude in
     * onCreate, and its code goes with every tracking event.
     */
    public ContactInfo contact = null;
    public InventoryItem2 task = null;


    /**
     * The back key and the back menu item both come here instead of finishing directly. Yes is
     * handled by TaskClickListener with code 3 and No by OrderOptionsListener with code 4.
     */
    public final void showExitDialog() {
        AlertDialog.Builder confirmBox = new AlertDialog.Builder(this);
        confirmBox.setTitle(getString(R.string.exitText));
        confirmBox.setMessage(getString(R.string.wouldyouLiketoExitText));
        confirmBox.setIcon(android.R.drawable.ic_dialog_alert);
        confirmBox.setPositiveButton(getString(R.string.yesText),
                new TaskClickListener(this, 3));
        confirmBox.setNegativeButton(getString(R.string.noText),
                new OrderOptionsListener(this, 4));

        confirmBox.show();
    }




    /**
     * True when any of the six key codes is null, blank, or the literal text "null" after
     * trimming. For example, an entityCode of " null " trims to "null" and marks the header
     * incomplete. Both database writes are skipped in that case.
     */
    public final boolean isHeaderIncomplete() {
        return visitHeader.entityCode == null || visitHeader.entityCode.trim().equals("") || visitHeader.entityCode.trim().equals("null")
                || visitHeader.subCode == null || visitHeader.subCode.trim().equals("") || visitHeader.subCode.trim().equals("null")
                || visitHeader.scheduleCode == null || visitHeader.scheduleCode.trim().equals("") || visitHeader.scheduleCode.trim().equals("null")
                || visitHeader.itemCode == null || visitHeader.itemCode.trim().equals("") || visitHeader.itemCode.trim().equals("null")
                || visitHeader.typeCode == null || visitHeader.typeCode.trim().equals("") || visitHeader.typeCode.trim().equals("null")
                || visitHeader.seriesCode == null || visitHeader.seriesCode.trim().equals("") || visitHeader.seriesCode.trim().equals("null");
    }

    /**
     * Builds the task URL by replacing each ?placeholder? in the template with its value, plus the
     * device id. For example, "?schvis_code?" becomes scheduleCode. A null pwd is turned into ""
     * first because String.replace throws on a null replacement. Any other failure, such as
     * another null argument, ends in the error toast.
     */
    public final void openTaskWeb(String entityCode, String subCode, String scheduleCode, String contactCode, String genGitm_Web, String usercode, String pwd ){

        try{
            if(pwd == null)pwd="";

            String url = genGitm_Web.replace("?genent_code?", entityCode).
                    replace("?gensub_code?",subCode).
                    replace("?schvis_code?", scheduleCode).
                    replace("?schcon_code?",contactCode).
                    replace("?schvis_pwd?", pwd).
                    replace("?secdev_code?",DeviceUtils.getAndroidId(this)).
                    replace("?secuse_code?", usercode);
            // If the in-app web activity cannot be started, the same URL is opened with
            // ACTION_VIEW. Both use request code 2.
            try{
                Intent i = new Intent(getApplicationContext(), GENM_INFO_WEBActivity.class);
                i.putExtra("url", url);
                startActivityForResult(i, 2);

            }
            catch (Exception e){
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivityForResult(browserIntent, 2);
            }
        }
        catch (Exception ex){
            DeviceUtils.showToast(this, "Error, al ejecutar tarea:" + ex.getMessage());
        }
    }

    /**
     * Chooses a provider and starts updates. GPS needs both the hardware and the enabled provider;
     * otherwise the network provider is used. On Android M and later, with neither location
     * permission granted, it either shows a rationale toast or requests fine location with code
     * 99, which onRequestPermissionsResult answers.
     */
    public final void requestLocation(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                DeviceUtils.showToast(SCHM_TASKActivity.this,"Favor autorizar permiso para la ubicacion GPS");
                progressBar.setVisibility(View.GONE);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        99);
            }
            // Returning here leaves no updates registered; a later grant calls this method again.
            longitudeView.setText(getString(R.string.withOutLocationPermision));
            latitudeView.setText("");
            return;
        }
        try {

            // Coordinates already held, meaning nonzero, skip the network-provider display; the
            // network provider is still checked so it can serve when GPS is off.
            if ((longitude != 0 && latitude != 0)) {
                longitudeView.setText("...");
                latitudeView.setText("...");
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } else {

                // Without held coordinates, the current values are shown only when the network
                // provider is enabled, and the status label shows that provider's name.
                try {

                    networkEnabled = locationManager
                            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    if (networkEnabled) {

                        longitudeView.setText(String.format(Locale.US, "%.6f", longitude));
                        latitudeView.setText(String.format(Locale.US, "%.6f", latitude));
                        satelliteView.setText("0 ");
                        coordStatusView.setText(LocationManager.NETWORK_PROVIDER);
                    }

                } catch (SecurityException ex) {
                    DeviceUtils.showToast(SCHM_TASKActivity.this, "No tienes permiso para la ubicacion");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            gpsEnabled = (DeviceUtils.hasGpsDevice(this) && this.locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER));

            // If neither provider is enabled, provider keeps its earlier value, but it is not used
            // because the request below is skipped.
            if (gpsEnabled) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (networkEnabled) {
                provider = LocationManager.NETWORK_PROVIDER;
            }

            // Only a fix this visit captured is reported again; the client's stored point that
            // onCreate loads into longitude and latitude is not the visit's location.
            if (longitude != 0 && latitude != 0 && getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getBoolean("GPSOnVisitCaptured", false)) {
                registerVisitLocation();
            }

            if (gpsEnabled || networkEnabled) {

                // Updates every 1000 ms with a minimum distance of 0 m. onLocationChanged removes
                // them again after the first nonzero fix.
                this.locationManager.requestLocationUpdates(provider, 1000, 0, this);
                addressView.setText(R.string.SearchigForGpsString);
                progressBar.setVisibility(View.VISIBLE);

            } else {

                longitudeView.setText(getString(R.string.noGpsText));

                latitudeView.setText(getString(R.string.noNetText));
                progressBar.setVisibility(View.GONE);
            }


        } catch (SecurityException ex) {
            DeviceUtils.showToast(this, "No tienes permiso para la ubicacion: "
                    + ex.getMessage());
        } catch (Exception e) {
            DeviceUtils.showToast(this, "Excepcion en SCHM_TASKActivity: Visita Cliente: " + e.getMessage());
        }
    }

    /**
     * Has two paths. When the captured flag is set and both the stored point and the current point
     * are nonzero, it only sends a movement event and returns. In every other case it falls
     * through and writes the fix into the header. If the flag is clear, it also plays tone 92 for
     * 350 ms.
     */
    public final void registerVisitLocation() {
        // si ya se lleno una coordenada, entonces, no volver a
        // registrarla
        try {

            boolean gpsOnVisitCaptured = false;
            try {
                gpsOnVisitCaptured = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getBoolean("GPSOnVisitCaptured", false);
            }
            catch(Exception e){e.printStackTrace();}

            if(gpsOnVisitCaptured) {

                double oldLong=0, oldLat=0;
                double distance=0;
                try {
                    SharedPreferences preferences = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
                    oldLat = preferences.getFloat("GPSOnVisitLAT", 0);
                    oldLong = preferences.getFloat("GPSOnVisitLON", 0);
                }catch(Exception e){e.printStackTrace(); }

                // A stored point of zero means no header write has happened yet this visit, so the
                // code falls through to the write below.
                if((oldLat != 0 && oldLong != 0) && longitude != 0 && latitude != 0 ){

                    distance = DeviceUtils.distanceMeters(oldLat, oldLong, latitude, longitude);
                   // Example: a new fix 150 m from the stored point sends event 1047, and one 40 m
                   // away sends event 1048. With no network connection, nothing is sent.
                   if (distance > 100){
                       //Este debe ser reportado
                       DeviceUtils.showToast(this, String.format(Locale.US, "Se ha movido %02f Metros de la visita original, reportando", distance));
                       if(DeviceUtils.isNetworkConnected(this)) {
                           TrackingHelper.sendTrackingAsync(this,
                                   false,
                                   1047,
                                   longitude,
                                   latitude,
                                   speed,
                                   (int) bearing,
                                   address,
                                   contact.code,
                                   true,
                                   3000, 0, null
                           );
                       }
                   }
                   else {
                       if(DeviceUtils.isNetworkConnected(this)) {
                           TrackingHelper.sendTrackingAsync(this,
                                   false,
                                   1048,
                                   longitude,
                                   latitude,
                                   speed,
                                   (int) bearing,
                                   address,
                                   contact.code,
                                   true,
                                   3000, 0, null
                           );
                       }
                   }
                   // la coordenada de la visita ya fue guardada, solo se reporta el seguimiento
                   return;
                }

            } else {
                ToneGenerator toneGen = new ToneGenerator(
                        AudioManager.STREAM_ALARM, 200);
                toneGen.startTone(92,
                        350);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try{
            if(isHeaderIncomplete()){
                DeviceUtils.showToast(this, "Datos de PK de cabecera son nulos");
            }
            else {
                // Only longitude is cast to float before the zero test; latitude is compared as a
                // double.
                if(((float)longitude) != 0 && latitude != 0) {
                    visitHeader.longitude = longitude;
                    visitHeader.latitude = latitude;
                    visitHeader.doubleF = speed;
                    visitHeader.doubleG = bearing;
                    //guardar en campo string de la cabecera la direccion.
                    if (address != null && address.length() <= 255) {
                        visitHeader.stamp = address;
                    } else {
                        if (address != null) {
                            visitHeader.stamp = address.substring(0, 254);
                        }
                    }
                    visitHeader.countOcc = satellites;
                    // dateText holds the visit's end time, which closeVisit sets. Registering a
                    // location resets it to empty.
                    visitHeader.dateText = "";
                    try {
                            // The distance to the client point is computed only when all four
                            // coordinates are nonzero; otherwise contactDistance keeps its earlier
                            // value. The result is truncated to whole meters.
                            if (visitHeader.longitude != 0 && visitHeader.latitude != 0 && visitHeader.contactLongitude != 0 && visitHeader.contactLatitude != 0) {
                                visitHeader.contactDistance = (long) DeviceUtils.distanceMeters(visitHeader.latitude, visitHeader.longitude, visitHeader.contactLatitude, visitHeader.contactLongitude);
                            }
                    } catch (Exception e) {
                    }


                    visitHeader.setLastUpdateHandHeldDate(DeviceUtils.getIsoDateTimeUtc());

                    // A fresh helper is opened for this one update and closed right after.
                    SQLiteOpenHelper databaseHelper = new AuroraDbHelper(this.getApplicationContext());
                    SQLiteDatabase db;
                    db = databaseHelper.getReadableDatabase();
                    if (TaskHeadDao.updateTaskHead(visitHeader, db) == false) {
                        DeviceUtils.showAlert(this, "Error al actualizar coordenada", "SCHP_TASK_AUD_HEAD");
                    } else {
                        if (visitHeader.contactDistance > 0) {
                            DeviceUtils.showToast(this, "Se ha registrado visita a "
                                    + visitHeader.contactDistance
                                    + " Metros del la ubicacion registrada del cliente ");
                        }
                    }

                    db.close();
                    databaseHelper.close();

                    // The flag and point are stored after the write attempt whether or not the
                    // update returned true. Later calls therefore take the distance-comparison
                    // path instead of writing the header again.
                    TrackingHelper.setGpsOnVisitCaptured(this, true);
                    TrackingHelper.setGpsOnVisitLocation(this, (float) longitude, (float) latitude);

                   // Event 1046 is sent only when a network connection exists, with 5000 in the
                   // argument where the movement events pass 3000.
                   if(DeviceUtils.isNetworkConnected(this)) {
                       TrackingHelper.sendTrackingAsync(this,
                               false,
                               1046,
                               longitude,
                               latitude,
                               speed,
                               (int) bearing,
                               address,
                               contact.code,
                               true,
                               5000, 0, null
                       );
                   }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stamps the end time into dateText and writes it with TaskHeadDao.updateTaskUntil. It returns
     * true only when that update succeeds. An incomplete header, a failed update or any exception
     * returns false. onCreate calls it when the task list is empty, and FinishVisitTask calls it
     * off the UI thread.
     */
    public final boolean  closeVisit() {

         boolean closeOk = false;
        try{
            try {

                try{
                    if(isHeaderIncomplete()){
                        DeviceUtils.showToast(this, "Datos de PK de cabecera son nulos");
                    }
                    else {
                        //Setear la fecha fin
                        visitHeader.dateText = DeviceUtils.getIsoDateTimeUtc();
                        visitHeader.setLastUpdateHandHeldDate(DeviceUtils.getIsoDateTimeUtc());

                        SQLiteOpenHelper databaseHelper = new AuroraDbHelper(this.getApplicationContext());
                        SQLiteDatabase db;
                        db = databaseHelper.getReadableDatabase();
                        if (TaskHeadDao.updateTaskUntil(visitHeader, db) == false) {
                            DeviceUtils.showAlert(this, "Error al cerrar fecha de finalizacion", "SCHP_TASK_AUD_HEAD");
                        } else {
                            closeOk = true;
                        }

                        db.close();
                        databaseHelper.close();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }



            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
        return closeOk;
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screens under 6 inches lose the title bar. requestWindowFeature must come before
        // setContentView or Android throws.
        if(DeviceUtils.getScreenDiagonalInches(this) < 6) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.schm_task_layout);

        if (getIntent().getExtras() != null) {
            visitHeader = getIntent().getExtras().getParcelable("com.syleza.aurorasfa.SCHP_TASK_AUD_HEAD");
        }
        networkEnabled = false;
        gpsEnabled = false;

        longitudeView = (TextView) findViewById(R.id.lblLon);
        latitudeView = (TextView) findViewById(R.id.lblLat);
        satelliteView = (TextView) findViewById(R.id.lblnSat);
        coordStatusView = (TextView) findViewById(R.id.lbcoordStat);
        addressView = (TextView) findViewById(R.id.lbaddress);
        progressBar = (ProgressBar) findViewById(R.id.progressIndeter);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        chronometer = (Chronometer) findViewById(R.id.simpleChronometer);

            // The chronometer base lives on the elapsedRealtime clock. Subtracting (wall now -
            // elapsed now) converts the visit's wall-clock start onto that clock. Example: if the
            // visit began 600000 ms ago, base = elapsed now - 600000 and the chronometer shows
            // 10:00.
            if(visitHeader != null && visitHeader.seriesCode != null && visitHeader.seriesCode.length()> 10) {
                // ISO text with T and Z separators has both turned into spaces, and its first 19
                // characters are parsed with the pattern below.
                String fecha = visitHeader.seriesCode.replace('T', ' ').replace('Z', ' ').substring(0, 19).trim();

                String pattern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.US);

                try {
                    Date fechaVisita = fmt.parse(fecha);
                    long systemBaseInMillis = android.os.SystemClock.elapsedRealtime();

                    long currentSystemInMillis = System.currentTimeMillis();
                    long baseMillis = currentSystemInMillis - systemBaseInMillis;
                    long millis = fechaVisita.getTime();
                    chronometer.setBase(millis - baseMillis);
                    chronometer.start();
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }


        }

        DeviceUtils.syncOrientation(this);
        // Runs before the contact's coordinates are copied below, so on this call longitude and
        // latitude are still zero and the network-display branch is taken.
        requestLocation();
        TextView lbnumsite = (TextView) findViewById(R.id.num_site);

        ListView grdTareasContactos = (ListView) findViewById(R.id.grdTareasContactos);

        try {
             contact = getIntent().getExtras().getParcelable("contact");

            if(contact != null){
                // Accepts the contact's point only if both values are nonzero and in range. A
                // longitude of 200, for example, is rejected and the fields stay zero.
                if(contact.longitude != 0 && contact.longitude >= -180d && contact.longitude <= 180d
                        && contact.latitude != 0 && contact.latitude >= -90 && contact.latitude <= 90 ) {
                    longitude = contact.longitude;
                    latitude = contact.latitude;
                }
            }

        } catch (Exception e) {

        }
        satellites = 0;

        ScheduleTaskAdapter lAdapter = new ScheduleTaskAdapter(this, visitHeader.scheduleCode);
        grdTareasContactos.setAdapter(lAdapter);
        lbnumsite.setText(String.format(Locale.US, "%d %s",grdTareasContactos.getAdapter().getCount(), getString(R.string.listTaskTitle)));

         // With no tasks, the visit is closed at once and the screen shows an alert and goes back.
         if (grdTareasContactos.getAdapter().getCount() == 0) {

             closeVisit();
             DeviceUtils.showAlertAndGoBack(this, "No hay tareas asociadas a la gestion " + visitHeader.scheduleCode,this);

         }
        grdTareasContactos.setOnItemClickListener(new TaskItemClickListener(this, 1));

        // Only on a fresh start, not on recreation, the captured flag and stored point are
        // cleared. This makes the first fix of the visit write the header.
        if(savedInstanceState == null){
            //Borrar la marca de GPS En Visita.
            TrackingHelper.setGpsOnVisitCaptured(this, false);
            TrackingHelper.setGpsOnVisitLocation(this, 0, 0);
            try{
                SQLiteOpenHelper databaseHelper;
                databaseHelper = new AuroraDbHelper(this);
                SQLiteDatabase db;
                db = databaseHelper.getReadableDatabase();
                // The parameter defaults to -1. The sync prompt appears only when the id is at
                // least 0 and isSiteOnVisit returns true for it.
                long siteid = SqlQueryHelper.getLongParameter("SCH_ICONSITE_ONVISIT_ANDROID", db, -1);

                boolean sup_sugerirSincronizar = ClientSiteQueries.isSiteOnVisit(db, (int)siteid);
                db.close();
                databaseHelper.close();

                if (sup_sugerirSincronizar && siteid >= 0) {

                    //sugerir sincronizar
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                    String mess = "Se sugiere sincronizar\nDeseas hacerlo ahora?";

                    builder2.setMessage(mess);
                    builder2.setTitle(getString(R.string.syncText));
                    builder2.setIcon(android.R.drawable.ic_dialog_alert);
                    builder2.setCancelable(false);
                    // Yes is handled by ConfirmDeleteListener with the site id, and No by the
                    // shared scheduleTaskOpener listener.
                    builder2.setPositiveButton(getString(R.string.yesText), new ConfirmDeleteListener(this, siteid));
                    builder2.setNegativeButton(getString(R.string.noText), SimpleDialogClickListener.scheduleTaskOpener);
                    builder2.show();
                }
            }
            catch(Exception e){
                DeviceUtils.showAlert(this, "Primera sync :"+e.getMessage(), "Error");
            }
        }

    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gen_back_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming the back key keeps the activity open until the exit dialog is answered.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.actionBack) {
            showExitDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the captured flag and stored point so the next visit starts fresh. Without a location
     * permission it returns before removeUpdates.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {

            TrackingHelper.setGpsOnVisitCaptured(this, false);
            TrackingHelper.setGpsOnVisitLocation(this, 0, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            if(locationManager != null) {
                this.locationManager.removeUpdates(this);
            }

        } catch (Exception ex) {
            DeviceUtils.showToast(this, "Error al cerrar la ventana: "
                    + ex.getMessage());
        }
    }

    /**
     * When GPS reports AVAILABLE, the satellite count from the extras goes into the header's
     * countOcc. Any exception, such as null extras, is ignored.
     */
    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        try {
            if (status == android.location.LocationProvider.AVAILABLE
                    && provider.equals(LocationManager.GPS_PROVIDER)) {

                if(visitHeader != null) {
                    visitHeader.countOcc = DeviceUtils.toIntSafe(extras.getInt("satellites"));
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Re-runs provider selection so a provider switched on while the screen is open can be used.
     */
    @Override
    public final void onProviderEnabled(String providerName) {

        try {
            requestLocation();


        } catch (Exception e) {
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 99 is the request code that requestLocation passes. A grant restarts the location
        // request; a denial only shows a toast.
        if(requestCode == 99){

            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();

            } else {

                DeviceUtils.showToast(this, "Permiso de ubicacion denegado");
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                    Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles fixes from requestLocation. A fix with a zero coordinate is ignored and updates keep
     * running. The first nonzero fix is stored, shown, resolved to an address when online, and
     * passed to registerVisitLocation.
     */
    @Override
    public final void onLocationChanged(Location location) {
        try{
                addressView.setText("");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (location == null) {
                DeviceUtils.showToast(getApplicationContext(),"Localizacion no disponible");
                longitudeView.setText(R.string.NoDataString);
                latitudeView.setText(R.string.NoDataString);
                satelliteView.setText(R.string.NoDataString);
            } else {
                if (location.getLongitude() != 0 && location.getLatitude() != 0) {

                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    // Location.getSpeed gives meters per second; GeoUtils.speedToKmh converts the
                    // value before it is stored.
                    speed = GeoUtils.speedToKmh(location.getSpeed());
                    bearing = location.getBearing();
                    progressBar.setVisibility(View.GONE);
                    locationManager.removeUpdates(this);
                    // The flag is set before registerVisitLocation runs. On the first fix the
                    // stored point is still zero, so that call goes on to write the header and
                    // store the point.
                    TrackingHelper.setGpsOnVisitCaptured(this, true);
                    longitudeView.setText(String.format(Locale.US,"%.6f", longitude));
                    latitudeView.setText(String.format(Locale.US,"%.6f", latitude));
                    // A fix with no extras, or no "satellites" entry, counts as 0 satellites.
                    satellites = location.getExtras() != null ? location.getExtras().getInt("satellites") : 0;
                    satelliteView.setText(String.valueOf(satellites));
                    coordStatusView.setText(DeviceUtils.getTimeWithMillis());
                    if(satelliteView.getText().toString().equals("null")){
                        satelliteView.setText("0");
                    }

                    String info = "";
                    try {
                        if (visitHeader.contactDistance > 0) {
                            info = "\nSe ha registrado visita a "
                                    + visitHeader.contactDistance
                                    + " Metros del la ubicacion registrada del cliente ";
                        }
                        if(DeviceUtils.isNetworkConnected(SCHM_TASKActivity.this)) {
                            address = GeoAddressResolver.resolveAddress(SCHM_TASKActivity.this, location.getLatitude(), location.getLongitude());
                            addressView.setText(address);
                        }
                    }
                    catch(Exception e){
                        if(info.length() > 0){
                            addressView.setText(info);
                        }
                        else {
                            addressView.setVisibility(View.GONE);
                        }
                    }

                    locationManager.removeUpdates(this);
                    registerVisitLocation();

                }
            }

        } catch (Exception ex) {
            DeviceUtils.showToast(this, "Excepcion en onLocationChanged: " + ex.getMessage());
        }

    }

    @Override
    public final void onProviderDisabled(String provider) {

    }


    /**
     * Runs closeVisit on a background thread and reports the Boolean result on the UI thread, with
     * a toast on success and an alert on failure.
     */
    public final class FinishVisitTask extends AsyncTask<Void, Void, Object> {

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Object doInBackground(Void... params) {
            return closeVisit();
        }

        @Override
        public final void onPostExecute(Object result) {

            if ((Boolean) result) {
                DeviceUtils.showToast(SCHM_TASKActivity.this, "Visita finalizada");
            } else {
                DeviceUtils.showAlert(SCHM_TASKActivity.this, "Error al actualizar fecha de cierre", "SCHP_TASK_AUD_HEAD");
            }
        }

    }
}
