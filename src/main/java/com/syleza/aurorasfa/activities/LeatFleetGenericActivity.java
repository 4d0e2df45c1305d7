package com.syleza.aurorasfa.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syleza.aurorasfa.R;

import app.core.DeviceUtils;

/**
 * Activity para mostrar un mapa
 */
public class LeatFleetGenericActivity extends Activity implements LocationListener {
    /**
     * Shows the client and the agent as Leaflet markers on the map loaded from map.html. The
     * injected scripts use the page's map and L objects.
     */
    public static final int ZERO = 0;

    public WebView webView;
    public LocationManager locationManager = null;

    // latlong cliente
    public double fLatMap = 0;
    public double fLonMap = 0;
    // latlong agente
    public double lonAgente = 0;
    public double latAgente = 0;

    public String name = "";
    public String agentname = "";
    public Location locClient = new Location("cliente");
    public boolean isNetworkEnabled = false;
    public String provider;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        final Dialog progressDialog = ProgressDialog.show(LeatFleetGenericActivity.this, "", getString(R.string.loadingText), true);

        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.aurora_mapa_cliente);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The agent position passed in is read before the check below; 0 (also a missing extra)
        // has the phone's own position looked up instead.
        lonAgente = getIntent().getDoubleExtra("lon_ag", 0);
        latAgente = getIntent().getDoubleExtra("lat_ag", 0);

        webView = findViewById(R.id.webViewMap);
        // se soporta javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // se index permisos especiales
        webView.getSettings().setGeolocationEnabled(true);

        // Scripts are injected only after the page has finished loading, because map exists only
        // at that point.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageFinished(WebView view, String url) {
                try {
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        // A missing extra gives 0, and this class treats 0 as no position.
                        fLonMap = bundle.getDouble("lon", 0);
                        fLatMap = bundle.getDouble("lat", 0);
                        // A null name reaches the popup as the text "null" through escapeJs.
                        name = bundle.getString("name");

                        agentname = bundle.getString("agent");
                    }
                    // se formara la cadena
                    String js = "";

                    // Doubles turn into text with a '.' separator whatever the locale, so the
                    // values stay valid JavaScript numbers.
                    js += "map.setView(new L.LatLng(" + fLatMap + ", " + fLonMap + "));\n";
                    // se indexa el location del usuario actual para luego calcular metros
                    locClient.setLatitude(fLatMap);
                    locClient.setLongitude(fLonMap);

                    // js = igual se formara sobre esto
                    js += "\r var lon = " + fLonMap + ";";
                    js += "\r var lat = " + fLatMap + ";";

                    js += "\r var clientIcon = L.icon({ \r"
                            + "iconUrl: 'file:///android_asset/images/marker-icon.png', \r"
                            + "shadowUrl: 'file:///android_asset/images/marker-shadow.png', \r"
                            + "iconSize:     [25, 50], \r" // size of the icon
                            + "shadowSize:   [50, 64], \r" // size of the shadow
                            + "iconAnchor:   [15, 45], \r" // point of the icon which will correspond to marker's location
                            + "shadowAnchor: [17, 57], \r" // the same for the shadow
                            + "popupAnchor:  [-3, -45] \r" // point from which the popup should open relative to the iconAnchor
                            + " });";
                    // agregamos array de marcadores (1 solo en este caso)
                    js += "\r var marker =  L.marker([lat, lon], {icon: clientIcon}).addTo(map); \r"
                            + "marker.bindPopup('<b>Cliente</b><br>" + escapeJs(name) + "').openPopup();\r";

                    // se indexan valores por default para agente
                    js += "\r var lon_ag = 0;";
                    js += "\r var lat_ag = 0;";
                    js += buildAgentMarkerScript();

                    webView.loadUrl("javascript:(function() {" + js + "})()");
                } catch (Exception e0) {
                    e0.printStackTrace();
                }

             // The dialog is dismissed even when building the script failed, because the catch
             // above has already run.
             if(progressDialog != null) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
             }

                super.onPageFinished(view, url);
            }
        });

        // se carga el html
        webView.loadUrl("file:///android_asset/map.html");

        // : permisos
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {

            // Only fine location is requested. When a rationale should be shown, nothing is
            // requested and no lookup runs.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // se soicita
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
        } else {
            // permisos GPS
            try {

                // se valida si se mando la ubicacion
                if (latAgente == 0 || lonAgente == 0) {
                    // se obtiene la ubicacion del agente
                    // try getting the last known location with the provider NETWORK
                    try {
                        // network provider
                        isNetworkEnabled = locationManager
                                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                        // The last known network fix is used at once. Fixes with a zero coordinate
                        // are ignored.
                        if (isNetworkEnabled) {
                            Location location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null && location.getLongitude() != 0 && location.getLatitude() != 0) {
                                lonAgente = location.getLongitude();
                                latAgente = location.getLatitude();
                            }
                        }
                    } catch (SecurityException sx) {
                        DeviceUtils.showToast(LeatFleetGenericActivity.this, "No tienes permiso para la ubicacion");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // passive provider
                        if (lonAgente == 0 && latAgente == 0) {
                            if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                                Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                                if (location != null && location.getLongitude() != 0 && location.getLatitude() != 0) {
                                    lonAgente = location.getLongitude();
                                    latAgente = location.getLatitude();
                                }
                            }
                        }
                    } catch (SecurityException sx) {
                        DeviceUtils.showToast(LeatFleetGenericActivity.this, "No tienes permiso para la ubicacion");
                    }

                    // getting GPS status
                    boolean isGPSEnabled = DeviceUtils.hasGpsDevice(LeatFleetGenericActivity.this) && locationManager
                            .isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // assign the provider from priority: 1)GPS 2)NETWORK
                    if (isGPSEnabled) {
                        provider = LocationManager.GPS_PROVIDER;
                    } else if (isNetworkEnabled) {
                        provider = LocationManager.NETWORK_PROVIDER;
                    }

                    // se indexa una imagen marcador para el agente
                    // Only once map.html has loaded and its dialog is dismissed. Here in onCreate the
                    // page is still loading, so onPageFinished draws the marker for the position
                    // found above.
                    if (lonAgente != 0 && latAgente != 0 && !progressDialog.isShowing()) {
                        String js = buildAgentMarkerScript();
                        // se hace el llamado
                        webView.loadUrl("javascript:(function() {" + js + "})()");
                    }

                    // call requestLocationUpdates via the provider
                    if (isGPSEnabled || isNetworkEnabled) {
                        // A time of 0 and a distance of 0 deliver every fix. onLocationChanged
                        // stops the updates after the first usable fix.
                        locationManager.requestLocationUpdates(provider,
                                0L,
                                0.0F, LeatFleetGenericActivity.this);
                    }
                }
            } catch (SecurityException e) {
                DeviceUtils.showToast(this, "No tienes permiso para la ubicacion: " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                DeviceUtils.showToast(this, "Excepcion en mapa: " + e.getMessage());
            }
        }
    }


    /**
     * Returns an empty string unless both agent coordinates are nonzero, so injecting the result
     * then does nothing. The script places the agent marker with its distance in meters from
     * locClient. It also draws a line between the two points and fits the map to that line.
     */
    public final String buildAgentMarkerScript() {
        String res = "";
        if (lonAgente != 0 && latAgente != 0) {
            // se calcula la distancia con el nuevo pto
            Location locAgentS = new Location("agente");
            locAgentS.setLatitude(latAgente);
            locAgentS.setLongitude(lonAgente);
            double metersD2 = DeviceUtils.round2(locClient.distanceTo(locAgentS));

            //  se trata de pasar lat/long a script
            res += "\r  lon_ag = " + lonAgente + ";";
            res += "\r  lat_ag = " + latAgente + ";";

            res += "\r var agentIcon = L.icon({ \r"
                    + "iconUrl: 'file:///android_asset/images/redmarker-icon.png', \r"
                    + "shadowUrl: 'file:///android_asset/images/marker-shadow.png', \r"
                    + "iconSize:     [25, 50], \r" // size of the icon
                    + "shadowSize:   [50, 64], \r" // size of the shadow
                    + "iconAnchor:   [15, 45], \r" // point of the icon which will correspond to marker's location
                    + "shadowAnchor: [17, 57], \r" // the same for the shadow
                    + "popupAnchor:  [-3, -45] \r" // point from which the popup should open relative to the iconAnchor
                    + " });";
            // agregamos array de marcadores (1 solo en este caso)
            res += "\r var marker2 =  L.marker([lat_ag, lon_ag], {icon: agentIcon}).addTo(map);\r "
                    + "marker2.bindPopup('<b>" + escapeJs(agentname) + " a " + metersD2 + " mts.</b><br>').openPopup(); \r ";

            res += "\r var latlngs = [[" + fLatMap + ", " + fLonMap + "], [" + latAgente + ", " + lonAgente + "]]; \r"
                    + "var polyline = L.polyline(latlngs, {color: 'red'}).addTo(map); \r"
                    + "map.fitBounds(polyline.getBounds()); \r";
        }

        return res;
    }

    // Escapes text placed inside a single-quoted JavaScript string of the javascript: URL given to
    // loadUrl. The popup shows it as HTML, so callers pass plain text HTML-encoded.
    private static String escapeJs(String text) {
        // Backslashes are escaped first so the escapes added after them are not doubled. For
        // example, O'Neil becomes O\'Neil. Percent signs are escaped last, because the WebView
        // percent-decodes the URL before running it.
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n").replace("%", "%25");
    }


    @Override
    public final void onLocationChanged(Location location) {
        // Without location permission the fix is dropped without any message.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {
            return;
        }
        if (location == null) {
            DeviceUtils.showToast(getApplicationContext(), "Localizacion no disponible");
        } else {
            // A fix with a zero coordinate is ignored, and the updates keep running.
            if (location.getLongitude() != 0 && location.getLatitude() != 0) {
                // se indexa (actualiza) la imagen del marcador para el agente
                lonAgente = location.getLongitude();
                latAgente = location.getLatitude();
                // se formara la cadena
                String js = "";
                js = buildAgentMarkerScript();
                webView.loadUrl("javascript:(function() {" + js + "})()");

                // toast de confirmacion
                DeviceUtils.showToast(this, (getString(R.string.gpsCoordDetected)) + " (" + latAgente + "," + lonAgente + ")");
                // se detiene el update del gps
                locationManager.removeUpdates(LeatFleetGenericActivity.this);
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The lookup and the updates run in onCreate, so once the request from onCreate is granted
        // the screen is created again with the same intent.
        if (requestCode == 99 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public final void onDestroy() {
        if (locationManager != null) locationManager.removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Required by LocationListener. Provider and status changes are ignored.
     */
    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
