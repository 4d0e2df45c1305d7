/*
 * Shows one contact's data, passed in as intent extras, and starts a field visit for that contact.
 * Location fixes arrive through this activity's own LocationListener callbacks and keep the agent
 * coordinates current. Once a visit header exists, the same callbacks also refresh its position
 * fields. Starting a visit runs from the menu, the popup or the AutoClick extra into
 * promptGpsThenProceed. That method then either opens a GPS dialog or calls saveVisit, which
 * builds the header, checks its key fields, inserts it and hands it to SCHM_TASKActivity. Coming
 * back from request 1 re-enters saveVisit, so the visit can also be saved after the GPS dialog.
 */
package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.dao.VisitorDao;

import app.queries.SqlQueryHelper;

import permissions.PermissionUtils;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;
import app.core.GeoPoint;
import app.core.GeoUtils;
import app.core.ContextMenuBuilder;

import app.database.AuroraDbHelper;
import app.database.PostRunnable;
import app.database.ImageTarget;

import app.listeners.DialogActionListener;
import app.listeners.ConfirmDialogListener;
import app.listeners.DialogClickHandler;
import app.listeners.ViewClickDispatcher;
import app.listeners.ImageLongClickListener;
import app.listeners.ActivityCallbackHandler;
import app.listeners.MultiActionClickListener2;

import app.helpers.TrackingHelper;

import app.ui.ClientDetailAdapter;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sales.TransactionRecord;
import app.sales.TaskHeadDao;
import app.sales.ContactDao;

/**
 * Registers itself as the LocationListener in startLocationUpdates and unregisters in onDestroy,
 * so every fix lands in onLocationChanged on this instance.
 */
public class SCHM_CONTACTActivity extends Activity implements LocationListener {

    //Variables temporales para guardado de datos.
    public String deviceCode, sessionSince;
    /**
     * Static, so the values are shared by all instances. readCellInfo writes them and
     * buildVisitRecord copies them into visitHead.intA to intD. They are all zero when permission
     * is missing or reading fails.
     */
    public static int networkMcc, networkMnc, cellLac, cellCid;
    //Variables Globales (SharedPreferences), login y conexion.
    public SharedPreferences prefs;
    //Cabecera de la visita.
    public TransactionRecord visitHead;
    //Llegada de datos (GPS, Cellular), Control GPS.
    public LocationManager locationManager;
    //Variables Recibidas de activity cliente
    public String entityCode;
    public String subCode;
    public String contactCode;
    public String locationCode;
    public String contactName;
    /**
     * Read with getInt, so a missing extra gives 0. It becomes visitHead.sequence.
     */
    public int tahType;
    /**
     * managerCode becomes the header's scheduleCode, one of the key fields checked in
     * isVisitDataIncomplete, and lineCode becomes its debtFilter.
     */
    public String managerCode, lineCode;
    //Ubicacion del cliente, distancia con el agente.
    public double clientLongitude;
    /**
     * A value of 0.0 in either client coordinate is treated everywhere as "no location", so a map
     * item shows the alert instead of opening.
     */
    public double clientLatitude;
    /**
     * Start time received from the caller. onLocationChanged measures the seconds from it to the
     * current UTC time into visitHead.doubleA.
     */
    public String twaitInitial;
    /**
     * Last fix seen by onLocationChanged. It stays 0 until the first fix arrives, and
     * buildVisitRecord copies it into the header.
     */
    public double agentLongitude;
    public double agentLatitude;
    public ImageView clientImage;
    public TextView nameView, addressView;
    /**
     * Popup offering the same actions as the options menu; its entries carry the menu item ids
     * that handleMenuItem checks.
     */
    public ContextMenuBuilder popupMenu = null;
    public ImageButton menuButton;
    public ListView contactList;

    /**
     * The zeros are the "no coordinates" sentinel tested by the map items and by the distance
     * code.
     */
    public SCHM_CONTACTActivity() {
        this.clientLongitude = 0.0;
        this.clientLatitude = 0.0;
        this.agentLongitude = 0.0;
        this.agentLatitude = 0.0;
    }

    /**
     * Gives a 150 ms vibration as feedback and then starts the visit flow. Any failure while
     * vibrating is swallowed, so the visit prompt always follows.
     */
    public static void vibrateThenStartVisit(SCHM_CONTACTActivity activity) {
        try {
            Object vibratorObj = activity.getSystemService(Context.VIBRATOR_SERVICE);
            // On API 26 and above requireNonNull throws when there is no vibrator service; the
            // catch below absorbs that, and older versions simply skip the null service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Vibrator) Objects.requireNonNull(vibratorObj)).vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
            } else if (vibratorObj != null) {
                ((Vibrator) vibratorObj).vibrate(150);
            }
        } catch (Exception ignored) {
            // Vibration unavailable - proceed silently
        }
        activity.promptGpsThenProceed();
    }

    /**
     * Handles every menu id this screen knows and returns true for each of them, even when only an
     * alert is shown. Unknown ids return false so onOptionsItemSelected can pass them to the
     * superclass.
     */
    @SuppressWarnings("deprecation")
    public final boolean handleMenuItem(int itemId) {
        if (itemId == R.id.iniciar_Visita) {
            promptGpsThenProceed(); //Iniciar Visita
            return true;
        }
        if (itemId == R.id.extendedInfo) {
            TrackingHelper.openContactInfo(this, entityCode, subCode, contactCode);
            return true;
        }
        if (itemId == R.id.ver_Mapa) {
            // Both coordinates must be nonzero, so a client stored with a latitude or a longitude
            // of exactly 0 counts as having no location.
            if (clientLatitude != 0.0 && clientLongitude != 0.0) {
                // The helper takes longitude before latitude, the reverse of the order used by the
                // DeviceUtils map calls below.
                TrackingHelper.openFleetActivity(this, clientLongitude, clientLatitude,
                        TextUtils.htmlEncode(nameView.getText().toString()), "");
                return true;
            } //if ubicacion
            DeviceUtils.showAlert(this, "No hay coordenadas geograficas asociadas a la ubicacion de este cliente.\nNo se puede mostrar el mapa.", "Informacion");
            return true;
        }
        if (itemId == R.id.ver_googleActivity) {
            //Mapa con menu google Map
            if (clientLatitude != 0.0 && clientLongitude != 0.0) {
                // Sends the client point with its HTML-encoded name and address, the agent's last
                // fix as the second point, and the "Y" flags for marker and route.
                Intent intent = new Intent(getApplicationContext(), GoogleMap2Activity.class);
                intent.putExtra("lon", clientLongitude);
                intent.putExtra("lat", clientLatitude);
                intent.putExtra("name", TextUtils.htmlEncode(nameView.getText().toString()));
                intent.putExtra("tag", TextUtils.htmlEncode(addressView.getText().toString()));
                intent.putExtra("lon_ag", agentLongitude);
                intent.putExtra("lat_ag", agentLatitude);
                intent.putExtra("addmarker", "Y");
                intent.putExtra("addRoute", "Y");
                startActivity(intent);
            } else {
                DeviceUtils.showAlert(this, "No hay coordenadas geograficas asociadas a la ubicacion de este cliente.\nNo se puede mostrar el mapa.", "Informacion");
            }
            return true;
        }
        if (itemId == R.id.ver_googleIntend) {
            //Mapa
            if (clientLatitude != 0.0 && clientLongitude != 0.0) {
                // Name and address are joined with no separator into a single label.
                DeviceUtils.openMapsNavigation(this, clientLatitude, clientLongitude, nameView.getText().toString() + addressView.getText().toString());
            } else {
                DeviceUtils.showAlert(this, "No hay coordenadas geograficas asociadas a la ubicacion de este cliente.\nNo se puede mostrar el mapa.", "Informacion");
            }
            return true;
        }
        if (itemId == R.id.ver_Mapa_Estatico) {
            if (clientLatitude != 0.0 && clientLongitude != 0.0) {
                DeviceUtils.openStaticMap(this, clientLatitude, clientLongitude);
            } else {
                DeviceUtils.showAlert(this, "No hay coordenadas geograficas asociadas a la ubicacion de este cliente.\nNo se puede mostrar el mapa.", "Informacion");
            }
            return true;
        }
        if (itemId == R.id.ver_Distancia) {
            if (clientLatitude != 0.0 && clientLongitude != 0.0) {
                // Label for the agent point. It is the visitor's name from the database, "..."
                // when the database lookup fails, or "Yo" when the preference reads themselves
                // throw.
                String usuario;
                try {
                    // The codes come from the logged-in session preferences, not from the intent.
                    // They are local, so they hide the fields of the same name.
                    String entityCode = prefs.getString("GENENT_CODE", "");
                    String subCode = prefs.getString("GENSUB_CODE", "");
                    String userCode = prefs.getString("SCHVIS_CODE", "");
                    try {
                        AuroraDbHelper dbHelper = new AuroraDbHelper(this);
                        SQLiteDatabase database = dbHelper.getReadableDatabase();
                        usuario = TextUtils.htmlEncode(VisitorDao.getVisitorName(
                                entityCode, subCode, userCode, database));
                        database.close();
                        dbHelper.close();
                    } catch (Exception e) {
                        usuario = "...";
                    }
                } catch (Exception e) {
                    usuario = "Yo";
                }
                // Name and address are HTML-encoded separately and joined with HTML line breaks,
                // so any markup in the data stays literal text.
                String pointInfo = TextUtils.htmlEncode(nameView.getText().toString())
                        + "<br><br>" + TextUtils.htmlEncode(addressView.getText().toString());
                TrackingHelper.openFleetActivity(this, clientLongitude, clientLatitude, pointInfo, usuario);
            } else {
                DeviceUtils.showAlert(this, "No hay coordenadas geograficas asociadas a la ubicacion de este cliente.\nNo se puede mostrar el mapa.", "Informacion");
            }
            return true;
        }
        return false;
    }

    //Lectura de datos de la celda movil
    public final void readCellInfo() {
        // Requires fine or coarse location permission; with neither, all four cell values are
        // reset to 0 before returning. When getCellLocation returns null, the earlier static
        // values are left as they were.
        try {
            TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    networkMcc = 0;
                    networkMnc = 0;
                    cellLac = 0;
                    cellCid = 0;
                    return;
                }
            }
            GsmCellLocation location = null;
            if (telephony != null) {
                location = (GsmCellLocation) telephony.getCellLocation();
            }

            // A non-GSM cell location fails the cast above with a ClassCastException, and the
            // catch then zeroes all four values.
            if (location != null) {
                String networkOperator = telephony.getNetworkOperator();
                // The operator string starts with a three-digit MCC followed by the MNC. For
                // example, "310260" gives mcc 310 and mnc 260, and a string shorter than three
                // characters throws and zeroes everything.
                networkMcc = Integer.parseInt(networkOperator.substring(0, 3));
                networkMnc = Integer.parseInt(networkOperator.substring(3));
                cellLac = location.getLac();
                cellCid = location.getCid();
            }
        } catch (Exception cellEx) {
            cellEx.printStackTrace();
            networkMcc = 0;
            networkMnc = 0;
            cellLac = 0;
            cellCid = 0;
        }
    }

    /**
     * Other request codes are ignored, and resultCode is not checked for request 1.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the location settings (request 1) saves the visit; the settings
        // screen always answers RESULT_CANCELED.
        if (requestCode == 1) saveVisit();
    }

    /**
     * Called when the activity is first created.
     */

    @SuppressLint({"CutPasteId", "DefaultLocale"})
    @SuppressWarnings("deprecation")
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so the title decision has to come
        // first. Screens under 6 inches lose the title bar and larger ones show the contact title.
        super.onCreate(savedInstanceState);
        if (DeviceUtils.getScreenDiagonalInches(this) < 6) requestWindowFeature(Window.FEATURE_NO_TITLE);
        else this.setTitle(this.getString(R.string.contactDataTitleText));
        setContentView(R.layout.schm_contact_layout);

        TextView codeView, idRefView, emailView, positionView, phoneView, rucView;

        // The "APP_DATA" preferences supply the session codes used throughout: device, session
        // start, entity, sub and visitor.
        this.prefs = this.getSharedPreferences("APP_DATA", MODE_PRIVATE);

        // Every path out of this screen leaves RESULT_CANCELED, including the successful hand-off
        // to the task screen.
        this.setResult(RESULT_CANCELED, null);
        this.deviceCode = this.prefs.getString("SECDEV_CODE", "");
        this.sessionSince = this.prefs.getString("SCHSES_SINCE", "");

        this.clientImage = this.findViewById(R.id.clienteDatosImg);
        this.clientImage.setOnClickListener(new ViewClickDispatcher(this, 3));

        // Resets the visit GPS state each time the screen is created: captured set to false and
        // location set to 0,0.
        TrackingHelper.setGpsOnVisitCaptured(SCHM_CONTACTActivity.this, false);
        TrackingHelper.setGpsOnVisitLocation(SCHM_CONTACTActivity.this, 0, 0);

        this.clientImage.setOnLongClickListener(new ImageLongClickListener(this));

        // Aquí añadiremos las referencias y llamados para poder mostrar y obtener los datos
        // indicados en el Layout para esta Activity.
        //----------------------------------------------------------------------------------------
        codeView = this.findViewById(R.id.lblCodigo);
        idRefView = this.findViewById(R.id.lblSCHCON_IDREF);
        this.nameView = this.findViewById(R.id.lblNombres);
        emailView = this.findViewById(R.id.lblEmail);
        positionView = this.findViewById(R.id.lblPosition);
        this.addressView = this.findViewById(R.id.lblDireccion);
        phoneView = this.findViewById(R.id.lblTelefono);
        rucView = this.findViewById(R.id.lblRuc);
        this.contactList = this.findViewById(R.id.grdDetalleContacto);
        this.menuButton = this.findViewById(R.id.imgMenu);
        this.menuButton.setOnClickListener(new MultiActionClickListener2(this, 5));

        this.popupMenu = new ContextMenuBuilder(this, R.menu.schm_contact_menu);
        Resources res = this.getResources();
        this.popupMenu.addItem(res, this.getString(R.string.menuContactStartVisit), R.drawable.ic_menu_navigate_next, R.id.iniciar_Visita);
        this.popupMenu.addItem(res, this.getString(R.string.menuContactViewInMap), R.drawable.ic_menu_map, R.id.ver_Mapa);
        this.popupMenu.addItem(res, this.getString(R.string.menuContactViewInStaticMap), R.drawable.ic_menu_map, R.id.ver_Mapa_Estatico);
        this.popupMenu.addItem(res, this.getString(R.string.menuContactViewDistance), R.drawable.ic_menu_map, R.id.ver_Distancia);
        this.popupMenu.callback = new ActivityCallbackHandler(this);

        try {
            //Datos recibidos en el intent
            Bundle bundle = this.getIntent().getExtras();
            // Without extras, the code fields stay null and the coordinates stay 0. The image and
            // detail queries then run with null codes, and a visit is later rejected by
            // isVisitDataIncomplete.
            if (bundle != null) {
                this.entityCode = bundle.getString("GENENT_CODE");
                this.subCode = bundle.getString("GENSUB_CODE");
                this.contactCode = bundle.getString("SCHCON_CODE");
                String idRefCode = bundle.getString("SCHCON_IDREF");
                this.contactName = bundle.getString("SCHCON_NAME");
                String addressLine = bundle.getString("SCHCON_ADDRESS");
                String phoneNumber = bundle.getString("SCHCON_PHONE");
                String identityCode = bundle.getString("SCHCON_NIT");
                String emailAddress = bundle.getString("SCHCON_MAIL");
                this.locationCode = bundle.getString("SCHLOC_CODE");
                this.tahType = bundle.getInt("SCHTAH_TYPE");
                this.managerCode = bundle.getString("SCHMAN_CODE");
                this.lineCode = bundle.getString("SCHLIN_CODE");
                // getDouble yields 0.0 when a coordinate is missing, which matches the "no
                // location" sentinel.
                this.clientLongitude = bundle.getDouble("SCHCON_LON");
                this.clientLatitude = bundle.getDouble("SCHCON_LAT");
                this.twaitInitial = bundle.getString("SCHTAH_TWAIT_INI");

                codeView.setText(this.contactCode);
                this.nameView.setText(contactName);
                idRefView.setText(idRefCode);
                emailView.setText(emailAddress);
                this.addressView.setText(addressLine);
                phoneView.setText(phoneNumber);
                rucView.setText(identityCode);
                emailView.setText(emailAddress);
                // Rounds to whole degrees. For example, latitude -12.0464 and longitude -77.0428
                // display as "-12,-77".
                positionView.setText(String.format(Locale.US, "%.0f,%.0f",
                        this.clientLatitude, this.clientLongitude));
            }

            this.loadClientImage();
            this.loadContactDetails();

            this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            this.startLocationUpdates();

            // Starts the visit right after setup. If no fix has arrived by then, the header is
            // built with 0,0 agent coordinates, and saveVisit then forces the distance to 0.
            if (bundle != null && bundle.getBoolean("AutoClick")) {
                promptGpsThenProceed(); //Iniciar Visita
            }
        } catch (Exception ex) {
            // Any setup failure only shows a toast; the activity stays open with whatever fields
            // were already filled.
            DeviceUtils.showToast(this, "" + ex.getMessage());
        }
    }

    /**
     * Inflates the same menu resource as the options menu. Its selections go through
     * onContextItemSelected to handleMenuItem.
     */
    public final void onCreateContextMenu(ContextMenu contexMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(contexMenu, v, menuInfo);
        contexMenu.setHeaderTitle(this.getString(R.string.menuContact));
        contexMenu.setHeaderIcon(R.drawable.ic_menu_vert);
        MenuInflater inflate = this.getMenuInflater();
        inflate.inflate(R.menu.schm_contact_menu, contexMenu);
    }

    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflate = this.getMenuInflater();
        inflate.inflate(R.menu.schm_contact_menu, menu);
        return true;
    }

    /**
     * Before API 23 permissions are granted at install, so the check is skipped there. From API 23
     * on, updates are removed only when one of the location permissions is still held.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("MissingPermission")
    public final void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return;
            }
        }
        if (this.locationManager != null) this.locationManager.removeUpdates(this);
    }

    /**
     * The agent coordinates are always stored. The header fields are written only after
     * buildVisitRecord has created visitHead, so a started visit keeps following the latest fix.
     */
    public final void onLocationChanged(Location location) {
        try {
            Bundle bundle = location.getExtras();
            this.agentLongitude = location.getLongitude();
            this.agentLatitude = location.getLatitude();

            if (this.visitHead != null) {
                this.visitHead.longitude = this.agentLongitude;
                this.visitHead.latitude = this.agentLatitude;
                // A fix without extras makes getInt throw. The remaining header fields are then
                // skipped, while the coordinates already set are kept.
                this.visitHead.countOcc = bundle.getInt("satellites");

                //Parseo de Velocidad, de metros/segundo a KPH
                this.visitHead.doubleF = GeoUtils.speedToKmh(location.getSpeed());
                this.visitHead.doubleG = location.getBearing();
                this.visitHead.doubleH = location.getAltitude();

                // Distance and elapsed wait seconds are recomputed only for a fix with both
                // coordinates nonzero.
                if (this.visitHead.longitude != 0 && this.visitHead.latitude != 0) {
                    this.computeDistanceToClient();
                    String todayDateTime = DeviceUtils.getIsoDateTimeUtc();
                    this.visitHead.doubleA = TrackingHelper.secondsBetween(this.twaitInitial, todayDateTime);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Only the "gps" and "network" providers trigger an alert; other provider names are ignored.
     */
    public final void onProviderDisabled(String provider) {
        if (provider.equals("gps"))
            DeviceUtils.showAlert(this, provider + " Localizacion por GPS deshabilitado", "FieldSales");
        if (provider.equals("network"))
            DeviceUtils.showAlert(this, provider + " Localizacion por red movil/Wifi deshabilitado", "FieldSales");

    }

    public final void onProviderEnabled(String provider) {
        if (provider.equals("gps"))
            DeviceUtils.showAlert(this, provider + " Localizacion por GPS habilitado", "FieldSales");
        if (provider.equals("network"))
            DeviceUtils.showAlert(this, provider + " Localizacion por red movil/Wifi habilitado", "FieldSales");
    }

    /**
     * Only an AVAILABLE status updates the header's satellite count, and only once a visit header
     * exists.
     */
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        if (status == LocationProvider.AVAILABLE) {
            if (this.visitHead != null) {
                this.visitHead.countOcc = extras.getInt("satellites");
            }
        }
    }

    /**
     * Context menu choices use the same handling as the options menu.
     */
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        return this.onOptionsItemSelected(item);
    }

    /**
     * Ids that handleMenuItem does not recognise fall through to the superclass.
     */
    public final boolean onOptionsItemSelected(MenuItem item) {
        return this.handleMenuItem(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /**
     * Picks one provider. The network provider wins when enabled, otherwise GPS is used when
     * enabled. With both off, the provider stays "" and the request throws
     * IllegalArgumentException, which the catch handles. A zero time and distance mean every
     * update is delivered.
     */
    public final void startLocationUpdates() {
        String gpsProvider = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return;
            }
        }
        boolean isGpsEnabled = false;
        try {
            boolean isWifiEnabled = false;
            this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            PackageManager packageManager = this.getPackageManager();

            boolean hasGps = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
            if (hasGps) isGpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            boolean hasWifi = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);
            if (hasWifi)
                isWifiEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // For example, with network off and GPS on, the provider is "gps". With both on, it is
            // "network" even though GPS is available.
            if (isWifiEnabled) gpsProvider = LocationManager.NETWORK_PROVIDER;
            else if (isGpsEnabled) gpsProvider = LocationManager.GPS_PROVIDER;
            // Request location updates
            this.locationManager.requestLocationUpdates(gpsProvider, 0, 0, this);

        } catch (IllegalArgumentException iaEx) {
            // Fall back to GPS when the network provider was rejected
            if (isGpsEnabled && gpsProvider.equals(LocationManager.NETWORK_PROVIDER))
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            // The retry with GPS happens only when "network" was the rejected choice and GPS was
            // enabled; an empty provider just gets logged.
            iaEx.printStackTrace();
        } catch (Exception ex) {
            DeviceUtils.showToast(this, ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * The dialog appears only when GPS hardware exists but is switched off; in every other case
     * the visit is saved at once. setCancelable(false) means it can be left only through one of
     * its three buttons.
     */
    public final void promptGpsThenProceed() {
        // GPS presente pero desactivado: se consulta al usuario
        if (DeviceUtils.hasGpsDevice(this)) {
            if (!DeviceUtils.isGpsEnabled(this)) {
                AlertDialog.Builder gpsDialog = new AlertDialog.Builder(this);
                gpsDialog.setMessage("El GPS no esta activado, elija '" +
                        "Si" + "' para poder activarlo, caso contrario\nelija '" +
                        "No" + "' para usar la red movil o wifi.");
                gpsDialog.setTitle("Lectura de coordenadas");
                gpsDialog.setIcon(android.R.drawable.ic_dialog_alert);
                gpsDialog.setCancelable(false);
                gpsDialog.setPositiveButton(getString(R.string.yesText),
                        new DialogActionListener(this, 3));
                gpsDialog.setNegativeButton(getString(R.string.noText),
                        new ConfirmDialogListener(this, 3));
                gpsDialog.setNeutralButton(getString(R.string.cancelText),
                        DialogClickHandler.CANCEL_CONTACT);
                gpsDialog.show();
                // Returns here so that saveVisit is not called; continuing is left to the chosen
                // button's handler.
                return;
            }
        }
        saveVisit();
    }

    /**
     * Builds a fresh header, validates its key fields, inserts it and opens the task screen. A
     * failed insert shows an alert and finishes with RESULT_CANCELED. An incomplete header only
     * shows a toast and the screen stays open.
     */
    public final void saveVisit() {
        try {
            //Se procede a validar y/o guardar
            buildVisitRecord();
            if (!isVisitDataIncomplete()) {
                // The refreshed static cell values are not copied into visitHead again. The header
                // keeps the values read at the start of buildVisitRecord.
                this.readCellInfo();

                // If either the agent or the client has a zero coordinate, the distance is stored
                // as 0. For example, agent 0,0 and client -12.05,-77.04 give 0 rather than the
                // distance from 0,0.
                double lon = this.visitHead.longitude, lat = this.visitHead.latitude;
                double autoLon = this.visitHead.contactLongitude, autoLat = this.visitHead.contactLatitude;
                if ((lon == 0 || lat == 0) || (autoLon == 0 || autoLat == 0))
                    this.visitHead.contactDistance = 0;

                // Uses the application context for the writable helper, unlike the read helpers
                // here, which take the activity.
                AuroraDbHelper dbHelper = new AuroraDbHelper(this.getApplicationContext());
                SQLiteDatabase database = dbHelper.getWritableDatabase();

                // On success, openTaskActivity starts the next screen and finishes this one.
                if (TaskHeadDao.insertTaskHead(this.visitHead, database)) {
                    this.openTaskActivity();
                } else {
                    DeviceUtils.showAlert(this, "Error al insertar cab de aud.", "ERROR");
                    database.close();
                    dbHelper.close();
                    this.setResult(RESULT_CANCELED, null);
                    this.finish();
                }
                database.close();
                dbHelper.close();

            } else {
                DeviceUtils.showToast(this, "Error, datos PK de visita son nulos");
                this.setResult(RESULT_CANCELED, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            String msg = "Error en DatosClienteActivity: " + ex.getMessage();
            DeviceUtils.showToast(this, msg);
        }
    }

    /**
     * Returns true when any of the six key fields is null, blank after trim, or the literal text
     * "null". Entity, sub and visitor codes default to "" from preferences, so a missing session
     * value fails here.
     */
    public final boolean isVisitDataIncomplete() {
        // Verifica que los datos (PK) de la cabecera son correctos.
        if (this.visitHead.entityCode == null
                || this.visitHead.entityCode.trim().equals("")
                || this.visitHead.entityCode.trim().equals("null")) return true;
        if (this.visitHead.subCode == null
                || this.visitHead.subCode.trim().equals("")
                || this.visitHead.subCode.trim().equals("null")) return true;
        if (this.visitHead.scheduleCode == null
                || this.visitHead.scheduleCode.trim().equals("")
                || this.visitHead.scheduleCode.trim().equals("null")) return true;
        // itemCode is the contact code from the intent, so a screen opened without extras can
        // never pass this check.
        if (this.visitHead.itemCode == null
                || this.visitHead.itemCode.trim().equals("")
                || this.visitHead.itemCode.trim().equals("null")) return true;
        if (this.visitHead.typeCode == null
                || this.visitHead.typeCode.trim().equals("")
                || this.visitHead.typeCode.trim().equals("null")) return true;
        if (this.visitHead.seriesCode == null
                || this.visitHead.seriesCode.trim().equals("")
                || this.visitHead.seriesCode.trim().equals("null")) return true;
        return false;
    }

    //Lectura de datos de la BD
    public final void loadContactDetails() {
        // Fills the detail list from a report query keyed by entity, sub and contact code. Errors
        // show an alert with the message.
        AuroraDbHelper dbHelper = new AuroraDbHelper(this);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cContacts;
        try {
            // The query text is built by SqlQueryHelper from the three codes and run with no bind
            // arguments.
            String query = SqlQueryHelper.buildReportQuery(this.entityCode, this.subCode, this.contactCode);
            cContacts = database.rawQuery(query, null);
            // The adapter reads its rows from the cursor as the list shows them, so it stays open.
            this.contactList.setAdapter(new ClientDetailAdapter(this, cContacts));
            database.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showAlert(this, "Error al mostrar datos de cliente: " + e.getMessage(), "Error");
            database.close();
            dbHelper.close();
        }
    }

    /**
     * The image side is the smaller of a third of the screen width and a fifth of its height. For
     * example, 1080x1920 gives 360 versus 384, so a 360 square is used.
     */
    public final void loadClientImage() {
        int querySize;
        int screenWidth = DeviceUtils.getScreenWidth(this);
        int screenHeight = DeviceUtils.getScreenHeight(this);
        int width = screenWidth / 3;
        int height = screenHeight / 5;

        if (height < width) querySize = height;
        else querySize = width;

        //Obtenemos la imagen del cliente
        new ImageTarget(this.clientImage, this, querySize, querySize);
        // The codes are copied into locals so the background task receives the values current at
        // this moment.
        String entity = this.entityCode;
        String sub = this.subCode;
        String contact = this.contactCode;

        // Create thread pool (use single thread)
        Executor executor = Executors.newSingleThreadExecutor();

        // Create main thread handler
        Handler handler = new Handler(Looper.getMainLooper());

        // Execute your code
        executor.execute(new PostRunnable(handler, entity, sub, contact));
        ((ExecutorService) executor).shutdown();
    }

    public final void openTaskActivity() {
        try {
            // Start the task activity
            Intent intent = new Intent(getApplicationContext(), SCHM_TASKActivity.class);
            // Guardamos los Datos recibidos para usarlos luego
            intent.putExtra("LON", this.visitHead.longitude);
            // Passes the header's position, satellite count, contact code and start timestamp
            // under the keys the task screen reads. The whole header object follows them.
            intent.putExtra("LAT", this.visitHead.latitude);
            intent.putExtra("SAT", this.visitHead.countOcc);
            intent.putExtra("SCHCON_CODE", this.visitHead.itemCode);
            intent.putExtra("SCHTAH_SINCE", this.visitHead.seriesCode);
            intent.putExtra("SCHCON_NAME", this.contactName);
            intent.putExtra("contact", TrackingHelper.loadTask(this, this.entityCode, this.subCode, this.contactCode));
            // Putting the header in as an extra requires TransactionRecord to be Serializable or
            // Parcelable.
            intent.putExtra("com.syleza.aurorasfa.SCHP_TASK_AUD_HEAD", this.visitHead);
            this.startActivity(intent);
            // The activity finishes after starting the task screen, so returning from it does not
            // come back here. An exception in this method is only logged, and the screen then
            // stays open.
            this.setResult(RESULT_CANCELED, null);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new header on every call, replacing any earlier one, so later location callbacks
     * update only the newest visit. Nothing is thrown from here; failures are printed and leave
     * the header partly filled.
     */
    public final void buildVisitRecord() {

        // The cell values must be read before they are copied into intA to intD further down.
        this.readCellInfo();

        try {
            this.visitHead = new TransactionRecord();
            this.visitHead.entityCode = this.prefs.getString("GENENT_CODE", "");
            this.visitHead.subCode = this.prefs.getString("GENSUB_CODE", "");
            // Key fields come partly from preferences (entity, sub, visitor) and partly from the
            // intent (manager, contact), and all of them are checked later by
            // isVisitDataIncomplete.
            this.visitHead.scheduleCode = this.managerCode;
            this.visitHead.itemCode = this.contactCode;
            this.visitHead.typeCode = this.prefs.getString("SCHVIS_CODE", "");
            // Se guarda la Fecha Inicial del Documento
            this.visitHead.seriesCode = DeviceUtils.getIsoDateTimeUtc();
            // Just above, seriesCode receives the start time as a UTC ISO text. It is a key field
            // and is later passed to the task screen as SCHTAH_SINCE.
            this.visitHead.dateText = "";
            this.visitHead.sequence = this.tahType;
            // Runs after the key fields are set, because it receives the header as filled so far.
            this.visitHead.countDetail = TrackingHelper.saveRowCount(this, this.visitHead);
            this.visitHead.receiptNumber = 0;
            this.visitHead.versionNumber = 0;
            this.visitHead.debtFilter = this.lineCode;
            this.visitHead.state = "A";
            this.visitHead.signature = this.deviceCode;
            this.visitHead.creator = this.sessionSince;
            this.visitHead.observations = this.locationCode;
            // The copied cell values are those left by the readCellInfo call at the top, which may
            // be zero.
            this.visitHead.intA = networkMcc;
            this.visitHead.intB = networkMnc;
            this.visitHead.intC = cellLac;
            this.visitHead.intD = cellCid;
            this.visitHead.doubleB = DeviceUtils.getBatteryLevel(this);
            // The agent's last fix from onLocationChanged (0 when none has arrived yet).
            this.visitHead.longitude = this.agentLongitude;
            // Uses whatever fix was last stored. A visit started before any fix records 0,0 here.
            this.visitHead.latitude = this.agentLatitude;

            //Buscamos las coordenadas del cliente en la BD
            GeoPoint point;

            String codEnt = this.visitHead.entityCode;   //codEnt
            String codSub = this.visitHead.subCode;      //codSub
            String codCon = this.visitHead.itemCode;      //codCon
            AuroraDbHelper dbHelper = new AuroraDbHelper(this);
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // Lookup of the client's stored coordinates; they come from the database, not from the
            // intent coordinates shown on screen.
            point = new GeoPoint();
            try {
                // If the lookup throws, point keeps the GeoPoint created just above.
                point = ContactDao.loadLocation(codEnt, codSub, codCon, database);
                database.close();
                dbHelper.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                database.close();
                dbHelper.close();
            }

            // With the client coordinates known, the distance to the agent can be computed now
            // rather than waiting for the next fix.
            this.visitHead.contactLongitude = point.longitude;
            this.visitHead.contactLatitude = point.latitude;
            this.computeDistanceToClient();

            DeviceUtils.getIsoDateTimeUtc();
            this.visitHead.remark = "8.6.7";

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    } // fin buildVisitRecord

    /**
     * Does nothing before a header exists. It measures the straight-line metres between the
     * header's agent and client positions with Location.distanceTo, then rounds the result.
     */
    public final void computeDistanceToClient() {
        if (this.visitHead != null) {
            Location visitaLoc = new Location("visita");
            Location clienteLoc = new Location("cliente");
            visitaLoc.setLongitude(this.visitHead.longitude);
            visitaLoc.setLatitude(this.visitHead.latitude);
            clienteLoc.setLongitude(this.visitHead.contactLongitude);
            clienteLoc.setLatitude(this.visitHead.contactLatitude);
            // Only the client coordinates are checked here. A zero agent position still yields a
            // distance, which saveVisit then resets to 0.
            if (this.visitHead.contactLongitude != 0 && this.visitHead.contactLatitude != 0) {
                this.visitHead.contactDistance = DeviceUtils.round2(visitaLoc.distanceTo(clienteLoc));
            } else {
                this.visitHead.contactDistance = 0;
            }
        }
    }
}
