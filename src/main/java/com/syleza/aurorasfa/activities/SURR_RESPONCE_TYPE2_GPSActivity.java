/*
 * Captures a location fix for one survey answer and saves it with the survey header. Screen shows
 * the coordinates, satellite count, a reverse-geocoded address and a map in a WebView. onCreate
 * builds the answer record from the intent's header entity and extras, seeds the coordinates, and
 * registers this activity as the LocationListener through startLocationUpdates. Each
 * onLocationChanged call updates the shared latitude and longitude fields, the labels and the map,
 * and passes the fix to TrackingHelper while a network is connected. Save from the menu runs
 * validateAndSave then saveRecord, which writes the header first and the answer only after it;
 * onDestroy unregisters the listener.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.DeviceUtils;
import compat.PermissionUtils;
import app.dao.VisitorDao;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.DialogActionListener;
import app.listeners.OrderOptionsListener;
import permission.PermissionChecker;
import compat.PermissionRequester;
import app.sales.BaseEntity;
import app.sales.ReceiptParcel;
import app.survey.ContactQueries;

import com.syleza.aurorasfa.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class SURR_RESPONCE_TYPE2_GPSActivity extends Activity implements LocationListener{
    public final static int UNSET_CODE = 0;
    public WebView mapView;
    /**
     * Set by startLocationUpdates to the GPS or network provider; onProviderEnabled and
     * onProviderDisabled compare against this field rather than their own argument.
     */
    public String provider;
    public ProgressBar progressBar;
    public TextView longitudeView, latitudeView, satellitesView, addressView;
    public LocationManager locationManager;
    /**
     * Seeded from the LON and LAT extras and overwritten by every fix; centerMap and saveRecord
     * read them, and validateAndSave treats 0 in either as having no coordinate.
     */
    public double latitude =0,longitude=0;
    /**
     * Guards the map page so it is generated and loaded once per screen; later fixes only
     * re-centre it through centerMap.
     */
    private boolean mapLoaded = false;
    /**
     * Request code for the storage permission, kept apart from the location request, which uses
     * 99.
     */
    public int permissionRequestCode = 100;
    /**
     * Header entity from the intent extras; it stays null when no extras arrive, and it is checked
     * for empty fields both here and again before saving.
     */
    public BaseEntity resultHead;
    public ReceiptParcel resultRecord;
    /**
     * Fixes are delivered through this thread's looper, so the extras read below set the starting
     * coordinates before any fix can replace them.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.surr_responce_typedos_gps_layout);
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);
        longitudeView = findViewById(R.id.lblLon);
        latitudeView = findViewById(R.id.lblLat);
        satellitesView = findViewById(R.id.lblnSat);
        addressView = findViewById(R.id.lbaddress);
        mapView = findViewById(R.id.webViewMap);

        // JavaScript must stay enabled because centerMap moves the map by loading a javascript:
        // URL into this view.
        mapView.getSettings().setJavaScriptEnabled(true);
        mapView.getSettings().setGeolocationEnabled(true);
        mapView.getSettings().setAllowContentAccess(true);
        mapView.getSettings().setAppCacheEnabled(true);
        mapView.getSettings().setDomStorageEnabled(true);
        mapView.getSettings().setUseWideViewPort(true);

        // Get the location manager
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        startLocationUpdates();

        Bundle extras = getIntent().getExtras();
        resultRecord = new ReceiptParcel();

        // Without extras the record keeps its defaults, and the coordinates stay 0 until a fix
        // arrives.
        if(extras != null)
        {
            resultHead = extras.getParcelable("com.syleza.aurorasfa.resulthead");

            if(resultHead != null){
                // The copy goes by position, not by name; for example surcatCode lands in syncId
                // and headerCode in status.
                resultRecord.code = resultHead.genentCode;
                resultRecord.title = resultHead.gensubCode;
                resultRecord.reference = resultHead.surrshDate;
                resultRecord.note = resultHead.schconCode;
                resultRecord.syncId = resultHead.surcatCode;
                resultRecord.status = resultHead.headerCode;
            }

            // Bundle.getInt and getDouble return 0 for a missing key, so an absent LON or LAT
            // leaves a 0 coordinate that blocks saving.
            resultRecord.count = extras.getInt("SURQUE_CODE");
            resultRecord.type = extras.getInt("SURRES_CODE");
            resultRecord.extra = "A";
            longitude = extras.getDouble("LON");
            latitude = extras.getDouble("LAT");
            int sat = extras.getInt("SAT");
            satellitesView.setText(String.valueOf(sat));
        }

        longitudeView.setText(String.valueOf(longitude));
        latitudeView.setText(String.valueOf(latitude));

        // Warns early only; saveRecord repeats the same check and refuses to save while any header
        // field is empty.
        String missingFields =  ContactQueries.getMissingHeaderFields(resultHead);
        if(missingFields.length() != 0){
            DeviceUtils.showToast(this, "Campos en la cabecera vacios: " + missingFields);
        }

        // On API 23 and later, missing write permission is requested at runtime with code 100.
        // Older versions only show the toast.
        if(!PermissionUtils.hasStoragePermission(this))
        {
            DeviceUtils.showToast(this, "No hay permisos de escritura");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasWriteExternalStoragePermission = PermissionChecker.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED)
                {
                    PermissionRequester.requestPermission(this, new
                            String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                }
            }
        }
    }
    /**
     * The inflated menu supplies actionBack and actionSave, which onOptionsItemSelected handles.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.surp_response_save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Unregisters this listener. On API 23 and later this happens only when some location
     * permission is granted. Any exception is shown in a toast instead of escaping the lifecycle
     * call.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasFineLocationPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int hasCoarseLocationPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

                if(hasFineLocationPermission == PackageManager.PERMISSION_GRANTED ||
                        hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED) {

                    if(locationManager != null)
                        locationManager.removeUpdates(this);
                }

            } else {
                if(locationManager != null)
                    locationManager.removeUpdates(this);
            }

        } catch (Exception e)
        {
            DeviceUtils.showToast(this, "Error al cerrar la ventana: " + e.getMessage());
        }
    }
    /**
     * Back does not finish the screen directly: it opens a dialog that can't be dismissed without
     * a button, and returning true consumes the key.
     */
    @Override
    public final boolean onKeyDown(int keyCode,  KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage("Desea Guarda Pregunta?");


            builder.setTitle(getString(R.string.exitText));

            builder.setIcon(android.R.drawable.ic_dialog_alert);

            builder.setCancelable(false);

            builder = builder.setPositiveButton(getString(R.string.yesText), new OrderOptionsListener(this, 6));

            builder = builder.setNegativeButton(getString(R.string.noText), new DialogActionListener(this, 4));

            AlertDialog dialog = builder.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Each fix runs four steps: geocode the address, send tracking, load the map once, then store
     * the coordinates and satellites and re-centre. Each step has its own catch, so a failure in
     * one still lets the later steps run.
     */
    @Override
    public final void onLocationChanged(Location loc) {

        try{
            if(loc == null){
                DeviceUtils.showToast(getApplicationContext(), "Localizacion no disponible");
                longitudeView.setText(getApplicationContext().getString(R.string.noText));
                latitudeView.setText(getApplicationContext().getString(R.string.noText));
                satellitesView.setText(getApplicationContext().getString(R.string.noText));
            }
            else{
                try{
                    Geocoder geocoder;
                    List<Address> addresses;

                    if(DeviceUtils.isNetworkConnected(this))
                    {
                        try{
                        geocoder = new Geocoder(this, Locale.getDefault());
                        // At most one address is asked for, and only that first result is read.
                        addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                        // An empty geocoder result throws here and is absorbed by the catch
                        // below, leaving the previous address text in place.
                        String address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getAddressLine(1);
                        String country = addresses.get(0).getAddressLine(2);
                        // The trailing %s receives an empty string, so the text reads like "Street
                        // 1, City, Country". Address lines beyond what the geocoder returned come
                        // back null and appear as "null".
                        String LocationText = String.format("%s, %s, %s%s", address, city, country, "");
                        addressView.setText(LocationText);
                        } catch (Exception addrEx){
                            addrEx.printStackTrace();
                        }
                    }

                    // Connectivity is checked again before tracking; the address text sent is the
                    // one just found, or an earlier one if this lookup failed.
                    if(DeviceUtils.isNetworkConnected(this))
                    {
                        // The fix goes out with its speed, its bearing truncated to an int, and
                        // whatever text the address label holds at that moment.
                        TrackingHelper.sendTrackingAsync(this,false,1048,loc.getLongitude(),loc.getLatitude(),loc.getSpeed(),(int) loc.getBearing(), addressView.getText().toString(),"", true, 5000, 0, null);
                    }
                    else
                    {
                        double batteryLevel = DeviceUtils.getBatteryLevel(this);
                        String deviceInfo = DeviceUtils.getAndroidId(this);
                        String isoDate = DeviceUtils.getIsoDateTime();
                        float speed = loc.getSpeed();
                        float heading = loc.getBearing();
                    }
                } catch (Exception geoEx){
                    geoEx.printStackTrace();
                }

                try{
                    // The map file is written and loaded only for the first usable fix received
                    // by this screen, whatever coordinates came in the extras.
                    if(!mapLoaded){
                        // A longitude of exactly 0 counts as no usable fix, so the map stays
                        // unloaded until a non-zero longitude arrives.
                        if(loc.getLongitude() != 0 ){
                            // The map label is "Estoy Aqui: " followed by the current address
                            // text, which may come from this fix or an earlier one.
                            String fileName = TrackingHelper.writeMapFiles(this, loc.getLongitude(), loc.getLatitude(), "Estoy Aqui: " + addressView.getText());
                            File f = new File(fileName.replace("file://", ""));

                            // writeMapFiles returns a file:// URL, so the file is checked by its path.
                            // If the generated map file is missing, a Google Maps search URL for
                            // the same point is loaded instead.
                            if(f.exists())
                                mapView.loadUrl(fileName);
                            else{
                                DeviceUtils.showToast(this, "No se encontro " + fileName);
                                // Example: latitude -12.05 and longitude -77.04 give a query of
                                // "-12.05,-77.04", latitude first.
                                String mapsUrl = "https://www.google.com/maps/search/?api=1&query=" + loc.getLatitude() + "," + loc.getLongitude();
                                mapView.loadUrl(mapsUrl);
                            }
                            // Set after either URL is loaded, so a missing map file leads to one
                            // fallback load and never to a retry.
                            mapLoaded = true;

                        }
                    }
                } catch (Exception mapEx){
                    DeviceUtils.showToast(this, "Error al cargar el mapa: " + mapEx.getMessage());
                }

                // Stored after the map step, so validateAndSave and centerMap use this fix even
                // when geocoding or the map failed.
                longitude = loc.getLongitude();
                latitude = loc.getLatitude();
                longitudeView.setText(String.valueOf(longitude));
                latitudeView.setText(String.valueOf(latitude));

                // Locations without extras (e.g. from the network provider) report 0 satellites
                Bundle locationExtras = loc.getExtras();
                satellitesView.setText(String.valueOf(locationExtras != null ? locationExtras.getInt("satellites") : 0));

                if(satellitesView.getText().toString().equals("null")){
                    satellitesView.setText("0");
                }

                // Runs on every fix, including the first one, right after the map URL starts
                // loading.
                centerMap();
            }

        }
        catch (Exception ex) {

            ex.printStackTrace();
            DeviceUtils.showToast(this, "Excepcion en evento de deteccion de coordenadas (onLocationChanged): " + ex.getMessage());

        }
        finally {

            // The spinner shown from onCreate is hidden after the first callback, whether that
            // callback succeeded, threw, or had no location.
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * The check uses the provider chosen by startLocationUpdates, not the argument, so disabling
     * any provider triggers a new registration while GPS is the chosen one.
     */
    @Override
    public final void onProviderDisabled(String provider) {
        if(this.provider.equals(LocationManager.GPS_PROVIDER))
        {
            DeviceUtils.showToast(this, "GPS Desactivado");
            startLocationUpdates();
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {

        if(this.provider.equals(LocationManager.GPS_PROVIDER))
        {
            DeviceUtils.showToast(this, "GPS Activado");
            startLocationUpdates();
        }
    }

    /**
     * Unlike the two callbacks above, this one tests the provider passed in, and re-registers only
     * when GPS is also reported enabled.
     */
    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {

        if(provider.equals(LocationManager.GPS_PROVIDER) && DeviceUtils.isGpsEnabled(this))
        {
            startLocationUpdates();
        }
    }

    /**
     * Back closes the screen without the confirmation dialog that the hardware Back key shows.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.actionBack){
            finish();
            return true;
        }else if (id == R.id.actionSave){
            validateAndSave();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: latitude -12.05 with longitude 0 is rejected with a toast, and the screen stays
     * open.
     */
    public final void validateAndSave() {
        try{
            boolean pass = true;

            if(latitude == 0 || longitude == 0){
                DeviceUtils.showToast(this, "No se puede grabar coordenadas en 0");
                pass = false;
            }

            if(pass){
                // saveRecord catches all of its own exceptions, so the screen closes only when it
                // reports a successful save.
                if(saveRecord())
                    finish();
            }
        }
        catch (Exception e){
            DeviceUtils.showAlert(this, "Error on saveValidateFinish: " + e.getMessage(), "Error");
        }
    }

    /**
     * Returns true only when both the header save and the answer update succeed. An empty header
     * field, a failed header save or an exception leaves it false. Every failure is reported to
     * the user, not thrown.
     */
    public final boolean saveRecord(){
        boolean saved = false;
        try{
            AuroraDbHelper dbHelper = new AuroraDbHelper(this);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String xxx = ContactQueries.getMissingHeaderFields(resultHead);
            if(xxx.length() != 0){
                DeviceUtils.showAlert(this, "Campos en la cabecera vacios: " + xxx, "Error");
            }else{
                try{
                    boolean headOK = ContactQueries.saveHeader(resultHead, db);
                    if(headOK){
                        // The coordinates are stored as text, latitude in label and longitude in
                        // comment, so -12.05 and -77.04 become those two strings.
                        resultRecord.label = DeviceUtils.toStringSafe(latitude);
                        resultRecord.comment = DeviceUtils.toStringSafe(longitude);

                        if(VisitorDao.updateSurveyResult(resultRecord, db)){
                            saved = true;
                            DeviceUtils.showToast(this, getString(R.string.saveSuccessText));
                        }
                    }
                    else
                    {
                        DeviceUtils.showAlert(this, "No se pudo grabar cabecera", "Error");
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                    DeviceUtils.showAlert(this, "Error guardar: " + ex.getMessage(), "Error");
                }
            }

            // Both the database and the helper are closed after the missing-fields and save
            // branches.
            db.close();
            dbHelper.close();
        }
        catch (Exception e){
            DeviceUtils.showToast(this, "Error guardar: " + e.getMessage());
        }
        return saved;
    }

    /**
     * Code 99 comes from startLocationUpdates and code 100 from onCreate. Each block checks its
     * own code, so only one of them reacts to a given result.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The storage request (code 100) and the location request (code 99) are handled here.
        if(requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startLocationUpdates();
        }
        // Storage counts as granted only when exactly one result comes back and it is granted;
        // anything else, including an empty result, shows the denial and starts tracking.
        if(requestCode == permissionRequestCode){
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                DeviceUtils.showToast(this, getString(R.string.PERMISSION_GRANTEDText));
            }else{
                DeviceUtils.showToast(this, getString(R.string.PERMISSION_DENIEDText));
                TrackingHelper.startTracking(this,false,1019);
            }
        }
    }

    /**
     * Both fine and coarse location must be granted, or the method only prompts and returns
     * without registering. Calling it again with this same listener replaces the earlier request
     * instead of adding a second one.
     */
    public final void startLocationUpdates(){
        try{
            // Check for the permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int hasFineLocationPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                int hasCoarseLocationPermission = PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

                if(hasFineLocationPermission != PackageManager.PERMISSION_GRANTED ||
                        hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED){

                    // When the system says a rationale should be shown, only a toast appears and
                    // no request is made. Registration then waits for a later call after the user
                    // grants access.
                    if (PermissionRequester.shouldShowRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        DeviceUtils.showToast(this, "habilita los permisos para acceder al gps !!!");

                    } else {
                        PermissionRequester.requestPermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 99);
                    }

                    // The longitude label shows the denial message instead of a value. onCreate
                    // overwrites it right after this call with the starting coordinate.
                    longitudeView.setText(getString(R.string.GPSPERMISSION_DENIEDText));
                    latitudeView.setText("");
                    return;
                }
            }

            // GPS is chosen when the device has GPS hardware or the GPS provider is enabled. If
            // GPS is chosen while switched off, the user is only advised to enable it.
            if(DeviceUtils.hasGpsDevice(this) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                provider = LocationManager.GPS_PROVIDER;
                if(!DeviceUtils.isGpsEnabled(this))
                {
                    DeviceUtils.showAlert(this, "Se sugiere tener activado el GPS para poder capturar coordenadas al momento de la visita", "FieldSalesApp");
                }
            }
            else
            {
                provider = LocationManager.NETWORK_PROVIDER;
                DeviceUtils.showAlert(this, "El Radio gps no parece estar activo, usara ubicacion por celda, pero se adbierte la precicion seria mucho menor", "FieldSalesApp");
            }

            // Asks for a fix at most every 1000 ms, with no minimum distance, so fixes keep
            // arriving even while the device stays still.
            locationManager.requestLocationUpdates(provider, 1000, 0, this);
        }
        catch (Exception ex)
        {
            DeviceUtils.showToast(this, "Excepcion en Captura de coordenadas: " + ex.getMessage());
        }

    }

    /**
     * Relies on the loaded map page defining a global Leaflet map object named map. Example:
     * -12.05 and -77.04 load "javascript:(function() {map.setView(new L.LatLng(-12.05,
     * -77.04));})()". Failures are only printed.
     */
    public final void centerMap(){
        try{
            String setCenter = "map.setView(new L.LatLng("+latitude+", "+longitude+"));";
            String msg = setCenter;
            mapView.loadUrl("javascript:(function() {" + msg + "})()");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
