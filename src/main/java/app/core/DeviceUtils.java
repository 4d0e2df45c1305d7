/*
 * Static helpers for an Android app. They cover date and time strings, lenient parsing of text and
 * SOAP-style values, screen and storage metrics, network checks and toggles, SharedPreferences
 * persistence, SQLite writes and counts, hex decoding and launching other apps. Many methods stand
 * alone and turn failures into a default such as false, 0, null or an empty string. Shared state
 * is limited to two static fields: lastError, which saveRecords appends to and isUrlReachable
 * overwrites, and HEX_VALUES, filled once by the static initializer and read by hexToBytes during
 * blob writes in saveRecords. The composed date strings reuse getCurrentDate and
 * getTimeWithMillis, getStorageFreePercent depends on the scales of the two storage readers, and
 * getNetworkName labels the codes from getNetworkType.
 */
package app.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;

import compat.ContextHelper;

/**
 * All members are static and the class is final, so it is used only through the class name.
 */
@SuppressWarnings({"WeakerAccess", "resource", "ResultOfMethodCallIgnored", "TryFinallyCanBeTryWithResources", "AccessStaticViaInstance", "unchecked", "ResultOfMethodCallIgnored", "SameParameterValue"})
public final class DeviceUtils {

    /** Utilidades estaticas para funciones generales. */

    public static final String TAG = "DeviceUtils";
    // saveRecords appends to this with +=, so messages from successive failures pile up until a
    // caller clears it. isUrlReachable instead replaces the whole value with its latest exception
    // message.
    public static String lastError = "";
    // Indexed by a value from 0 to 15 to give its uppercase hex character, the reverse of
    // HEX_VALUES; index 11 gives 'B'.
    public static final char[] HEX_DIGITS = {'0','1','2','3','4','5','6','7', '8','9','A','B','C','D','E','F'};
    // Maps a character code to its hex nibble for hexToBytes. Every entry starts at -1. Then
    // '0'..'9' (48..57), 'A'..'F' (65..70) and 'a'..'f' (97..102) get 0..15. A size of 103 makes
    // 'f' the last valid index.
    public static final byte[] HEX_VALUES = new byte[103];

    static {
        // The -1 fill must come first so the loops below overwrite only the 22 valid digit slots.
        // Every other code, such as 'G' or ':', stays -1 and makes hexToBytes reject the input.
        for(int i = 0; i < HEX_VALUES.length; ++i) {
            HEX_VALUES[i] = -1;
        }
        for(byte b = 0; b < 10; ++b) {
            HEX_VALUES[b + 48] = b;
        }
        // Upper and lower case share values, so 'B' (66) and 'b' (98) both map to 11.
        for(byte b = 0; b < 6; ++b) {
            HEX_VALUES[b + 65] = (byte) (b + 10);
            HEX_VALUES[b + 97] = (byte) (b + 10);
        }
    }

    // Calcula la diferencia de disatnca de dos puntos.
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double aprox;
        Location loc1 = new Location("");
        loc1.setLatitude(lat1);
        loc1.setLongitude(lng1);
        Location loc2 = new Location("");
        loc2.setLatitude(lat2);
        loc2.setLongitude(lng2);
        // Location.distanceTo measures over the WGS84 ellipsoid and returns float meters, which
        // are widened here to double. Only latitude and longitude are set, so altitude plays no
        // part.
        aprox = loc1.distanceTo(loc2);
        return aprox;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawableCompat(Context context, int resId) {
        Drawable v;
        // Context.getDrawable exists from API 21. Older releases go through the deprecated
        // Resources.getDrawable, which applies no theme.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            v=  context.getDrawable(resId);
        } else {
            v = context.getResources().getDrawable(resId);
        }
        return v;
    }

    // Obtiene la fecha actual formato yyyy-MM-dd.
    public static String getCurrentDate() {
        String fecha;
        // A formatter is built on each call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps ASCII digits whatever the device language, and the default time zone applies.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = new Date();
        fecha = dateFormat.format(date);
        return fecha;
    }

    public static String getFormattedDate(){
        String formattedDate;
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March reads 2 and becomes 3. padTwoDigits then gives
        // "03", and the result follows yyyy.MM.dd with dots.
        int month =now.get(Calendar.MONTH) + 1;
        formattedDate = now.get(Calendar.YEAR) + "." + padTwoDigits(month) +  "." + padTwoDigits(now.get(Calendar.DAY_OF_MONTH));
        return formattedDate;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Display.getSize fills the Point in pixels and only the y coordinate is returned.
        // getScreenSize returns both coordinates, and getScreenWidth returns x with a null check.
        display.getSize(size);
        return size.y;
    }

    // Obtiene el tiempo con milisegundos formato HH:mm:ss.SSS.
    public static String getTimeWithMillis() {
        DateFormat df;
        String fecha= "";
        // Any exception leaves the empty string, so getIsoDateTime, getIsoDateTimeUtc and
        // getDateTimeString then carry an empty time part instead of throwing.
        try {
            df = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
            Date date = new Date();
            fecha = df.format(date);
        }
        catch (Exception ignored) {}
        return  fecha;
    }


    /* Obtiene la hora actual formato HH:mm:ss. */
    public static String getCurrentTime() {
        DateFormat df;
        String fecha= "";
        // Same shape as getTimeWithMillis but without milliseconds; a failure returns the empty
        // string.
        try {
            df = new SimpleDateFormat("HH:mm:ss", Locale.US);
            Date date = new Date();
            fecha = df.format(date);
        }
        catch (Exception ignored) {}
        return  fecha;
    }

    /**
     * Inicializa la descarga de un archivo
     * @param   urlConection, Url del recurso a descargar
     * @return  Devuelve el InputStream para ser procesado
     * @throws  IOException, Si no se puede iniciar la comunicacion
     * @see     InputStream
     */
    public static InputStream openDownloadStream(String urlConection) throws IOException{
        // MalformedURLException from this line and IOException from openConnection are outside the
        // try, so they reach the caller as the declared IOException.
        URL url = new URL(urlConection);
        URLConnection urlc = url.openConnection();
        InputStream is = null;
        try {
            // A non-HTTP URL fails this cast. That, a connect failure or any status other than 200
            // ends in a null return, so callers must test for null and close any stream they get.
            HttpURLConnection httpConn = (HttpURLConnection) urlc;
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = httpConn.getInputStream();}
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("downloadImage" + e);
        }
        return is;
    }

    /**
     * Obtiene el tamaño (ancho y alto)de la pantalla en pixeles
     * @param   context, Contexto de la aplicacion
     * @return  Devuelve un objeto Point con el tamaño de la patalla
     * @see     Point
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /* Obtiene el numero de serie del dispositivo */
    public static String getSerialNumber() {
        String serial = "";
        try {
            // Both newer branches call Build.getSerial, which needs phone-state access. A
            // SecurityException is swallowed and leaves the empty string.
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.Q) {
                serial = Build.getSerial();
            }
            else if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            }
            else {
                // Before API 26 the static Build.SERIAL field is read; a null value falls through
                // to the empty string.
                String buildSerial = android.os.Build.SERIAL;
                if (buildSerial != null) return buildSerial;
            }
        }
        catch (Exception ignored) {}
        return  serial;
    }

    //Obtiene la coleccion de batch de tracking desde las preferencias
    public static ArrayList loadTrackingBatch(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is written by saveTrackingBatch as a JSON array string; a missing key gives an
        // empty list.
        String data = prefs.getString("trackingBatch", null);
        ArrayList batch = new ArrayList();
        if (data != null) {
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    // optString turns each element into its string form, so a number saved as 5
                    // comes back as "5". Malformed JSON throws in the constructor above, which
                    // leaves the list empty.
                    batch.add(array.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return batch;
    }

    // Obtiene el ancho de la pantalla
    public static int getScreenWidth(Context context) {
        int ancho = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A null WindowManager gives a width of 0 instead of throwing.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            ancho = size.x;
        }
        return ancho;
    }

    // Verifica si hay un GPS en el dispositivo
    public static boolean hasGpsDevice(Context context) {

        LocationManager locMgr = null;
        List<String> matchingProviders = null;
        boolean resultado = false;

        try {
            locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(false) lists every provider, enabled or not, so any known location
            // provider, not only GPS, makes the result true.
            matchingProviders = locMgr.getProviders(false);
            resultado = !matchingProviders.isEmpty();
        } catch (Exception ex) {
            ex.printStackTrace();
            // The alert needs an Activity context. showAlert swallows its own failure, so with any
            // other context the method just returns false.
            showAlert(context, "Error en hasGPSDevice", "Error");
        }
        return resultado;
    }

    // Convierte un string a entero seguro
    public static int parseIntSafe(String value) {
        String src = "0";
        // Null and the empty string become 0, and other input is trimmed first, so " 42 " gives
        // 42. A blank string such as "  " trims to empty and Integer.parseInt throws
        // NumberFormatException, as it does for non-numeric or out-of-range text.
        if (value!= null && !value.equals("")) {
            src = value.trim();
        }
        return Integer.parseInt(src);
    }

    // Verifica si la actividad especificada se encuentra mostrada al usuario
    @TargetApi(android.os.Build.VERSION_CODES.Q)
    public static boolean isActivityRunning(String activityClassName, Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // From Android 5.0 getRunningTasks returns only the caller's own tasks, so matches
            // come from this app. The name is compared case-insensitively with each task's base
            // activity, and any exception gives false.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (activityClassName.equalsIgnoreCase(task.baseActivity.getClassName()))
                   return true;
            }
        }
        catch (Exception ignored) { }
        return false;
    }

    // Verifica si el GPS esta activo
    public static boolean isGpsEnabled(Context context) {
        boolean gps_enabled = false;

        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Reports whether the GPS provider is switched on, not whether a fix exists; a missing
            // LocationManager or a provider error is logged and gives false.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return gps_enabled;
    }

    // Verifica si hay conexion a la red
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            // All three checks must hold. A null NetworkInfo, meaning no active network, gives
            // false.
            return net != null && net.isAvailable() && net.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    // Verifica si el paquete esta instalado
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean existe = false;
        // On newer Android the list holds only packages visible to this app, so a package outside
        // that visibility reads as not installed. The loop keeps going after a match, which leaves
        // the result unchanged.
        List<PackageInfo> list = pm.getInstalledPackages(0);
        for (PackageInfo pi : list) {
            if(pi.packageName.equals(packagename)) {
                existe=true;
            }
        }
        return existe;
    }

    // Verifica si hay conectividad con la direccion indicada
    public static boolean isNetworkReachable(Context context, String ipaddress) {
        Boolean result= false;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // netInfo is null when no network is active, and it is handed to NetworkCheckTask as is.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        NetworkCheckTask checkTask = new NetworkCheckTask(netInfo, ipaddress);
        FutureTask<Boolean> processCheck = new FutureTask<>(checkTask);
        Thread isNetAvailableThread = new Thread(processCheck);
        // The check runs on a fresh thread, but get() below blocks the calling thread until it
        // finishes, so the caller waits as long as the task does.
        isNetAvailableThread.start();

        try {
            result = processCheck.get();
        } catch (InterruptedException | ExecutionException e) {
            // An interrupt or an exception thrown inside the task is logged and yields false.
            e.printStackTrace();
            return false;
        }
        return result;
    }

    // Verifica si el servicio de tracking esta corriendo
    public static boolean isTrackingServiceRunning(Context context) {

        ActivityManager manager;
        String clase;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // This fully qualified class name is compared exactly. From Android 8.0 getRunningServices
        // returns only the caller's own services, so it must name a service of this app.
        clase= "com.syleza.smarttracking.BackGround";
        if (sdkVersion < android.os.Build.VERSION_CODES.O) {
            try {
                manager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (clase.equals(service.service.getClassName())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // Only the pre-8.0 branch catches failures and reports them by toast; the other
                // branch lets exceptions reach the caller.
                showToast(context, "Error checking service status:" + e.getMessage());
            }
            return false;
        } else {
            manager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (clase.equals(service.service.getClassName())) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Comprueba si una URL es alcanzable */
    public static boolean isUrlReachable(String urlString)
    {
        Boolean existe= false;
        Socket s = new Socket();
        try {
            URL u = new URL(urlString);
            s.setSoTimeout(60000);
            // URL.getPort returns -1 when the URL names no port, so the probe falls back to 80,
            // including for an https URL without a port.
            String host = u.getHost(); int port = u.getPort();
            if(port<=0) port=80;

            // A plain TCP connect with a 60 s timeout. No HTTP request is sent, so only host and
            // port matter, not the path. Failures, including a call on the main thread, land in
            // the catches below.
            s.connect(new InetSocketAddress(host,port),60000);
            existe=s.isConnected();
            s.close();
        }
        catch (SocketException e){
            e.printStackTrace();
            // lastError is replaced, not appended, with the exception message, which may be null.
            lastError= e.getMessage();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            lastError= ex.getMessage();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            lastError= ex.getMessage();
        }
        finally {
            // Closing again after the close in the try is harmless because Socket.close on a
            // closed socket does nothing.
            try { s.close(); } catch (IOException ignored) {}
        }
        return existe;
    }

    /** sincronizer el sentido de la pantalla del activity con el sentido del dispositivo. */
    public static void syncOrientation(final Activity activity) {
        WindowManager mWindowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        Configuration config = activity.getResources().getConfiguration();
        int rotation = mWindowManager.getDefaultDisplay().getRotation();
        int orientation = config.orientation;
        // The first branch matches a device whose natural orientation is landscape, where rotation
        // 0 or 180 reports landscape and 90 or 270 reports portrait. Each branch then locks the
        // activity to the orientation it is in now, so it stops following the sensor until
        // setRequestedOrientation is called again.
        if(((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && orientation == Configuration.ORIENTATION_PORTRAIT)) { switch(rotation) {
            case Surface.ROTATION_0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_90:
                // On a landscape-natural device at ROTATION_90 the configuration reads portrait,
                // so it enters the first branch and is locked to reverse portrait.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_180:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case Surface.ROTATION_270:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
        }
        else {
            switch(rotation) { case Surface.ROTATION_0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
                // On a portrait-natural phone, ROTATION_90 maps to landscape and ROTATION_270 to
                // reverse landscape.
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
            }
        }
    }

    // Muestra un mensaje en toast.
    public static void showToast(Context context, String msg) {
        // Exceptions from Toast, such as a call from a thread without a Looper, are swallowed.
        try {
            // A finishing Activity shows no toast; any other context does.
            if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing()))
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {}
    }

    /**Muestra un cuadro de alerta de acuerdo con el mensaje enviado al usuario*/
    public static void showAlert(Context context, String mensaje, String titulo){
        try {
            // The cast throws for a non-Activity context and the catch drops it, so only an
            // Activity that is not finishing gets the dialog. setCancelable(false) leaves the
            // button as the only way to close it.
            if (!((Activity) context).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(mensaje);
                builder.setTitle(titulo);
                builder.setCancelable(false);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setNegativeButton("OK", NegativeButtonListener.LISTENER);
                builder.create();
                builder.show();
            }
        } catch (Exception ignored) {}
    }

    public static double parseSoapDouble(Object str) {
        // Null and the literal anyType{} read as 0. An empty or non-numeric string makes
        // Double.parseDouble throw NumberFormatException.
        String d = "0";
        if (str!= null) {
            d = str.toString().trim();
            if (d.equals("anyType{}")) d = "0";
        }
        return Double.parseDouble(d);
    }

    /**Muestra un cuadro de alerta de acuerdo con el mensaje enviado al usuario*/
    public static void showAlertWithIcon(Context context, String mensaje, String titulo, int icon){
        try {
            // icon is a drawable resource id. As in showAlert, a non-Activity or finishing context
            // shows nothing.
            if (!((Activity) context).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(mensaje);
                builder.setTitle(titulo);
                builder.setIcon(icon);
                builder.setCancelable(false);
                builder.setNegativeButton("Aceptar", AcceptButtonListener.LISTENER);
                builder.create();
                builder.show();
            }
        } catch (Exception ignored) {}
    }

    public static double parseDoubleSafe(String value) {
        // Same rules as parseIntSafe: null or empty gives 0.0, text is trimmed, and blank or
        // non-numeric text throws NumberFormatException; "1.5e3" parses to 1500.0.
        String src = "0";
        if (value!= null && !value.equals("")) {
            src = value.trim();
        }
        return Double.parseDouble(src);
    }

    /**Muestra un cuadro de alerta de acuerdo con el mensaje enviado al usuario*/
    public static void showAlertAndGoBack(Context context, String mensaje, Activity activity){
        try {
            // The dialog title is fixed and context must be an Activity. activity goes to the
            // button listener and may differ from context.
            if (!((Activity) context).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(mensaje);
                builder.setTitle("FieldSuite");
                builder.setCancelable(false);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setNegativeButton("Ok", new ActivityExitListener(activity, 0));
                builder.create();
                builder.show();
            }
        } catch (Exception ignored) {}
    }

    //Guarda un array de registros a la base de datos indicada.
    public static boolean saveRecords(TrackEntry[] registros, boolean insert,
                                           String tableName, String where, SQLiteDatabase db) {
        // Builds one ContentValues row from registros, then inserts it or updates the rows
        // matching where. Each entry's column is the column name, and type picks the type: 0
        // string, 1 int, 2 double, 3 blob decoded from hex. Any other type is skipped. Failures
        // return false and append to lastError instead of throwing.
        ContentValues contents;
        boolean resultado;
        long bre;
        resultado = false;
        try {
            contents = new ContentValues();
            // All entries fill one ContentValues, so a column named twice keeps the value from its
            // last entry.
            for (TrackEntry r : registros) {
                // On insert every entry is written; on update only entries whose key flag is
                // false are written.
                if (insert || !r.key) {
                    switch (r.type) {
                        case 0: contents.put(r.column, r.value); break;
                        // An empty or null value is stored as SQL NULL rather than 0.
                        case 1: contents.put(r.column, r.value != null && r.value.length() > 0 ? parseIntSafe(r.value) : null); break;
                        // Case 2 parses through parseDoubleSafe, so "3.5" stores 3.5. Text that is
                        // not a number throws and fails the whole call.
                        case 2: contents.put(r.column, r.value != null && r.value.length() > 0 ? parseDoubleSafe(r.value) : null); break;
                        // A null value throws here, and the outer catch turns that into a false
                        // result.
                        case 3: if (r.value.length() > 0) { contents.put(r.column, hexToBytes(r.value)); } else { contents.put(r.column, ""); } break;
                    }
                }
            }
            if (insert) {
                // insertOrThrow raises SQLException on a constraint failure instead of returning
                // -1, so that path goes to the catch; -1 is checked as well.
                bre = db.insertOrThrow(tableName, null, contents);
                resultado = bre != -1L;
                if(!resultado) lastError+="Insert adevuelto " + bre + " registro(s)";
            }
            else {
                // where is passed without arguments, and a null where updates every row. If every
                // entry is a key, contents is empty and SQLiteDatabase.update throws
                // IllegalArgumentException, which the catch turns into false.
                bre = db.update(tableName, contents, where, null);
                // Success needs at least one changed row; zero matches counts as failure.
                resultado = bre >= 1L;
                if(!resultado) lastError+="Update no devolvio al menos un registro";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Messages build up in lastError, and the fixed failure texts above are appended with
            // no separator.
            lastError += "\nException:" + ex.getMessage() + (insert ? ": Inserting" : ": Updating") + " : " + tableName + " : " + where;
        }
        return resultado;
    }

    public static String toStringSafe(Object str) {
        // Null and anyType{} give the empty string; anything else is the trimmed toString output,
        // which toIntegerString builds on.
        String d = "";
        if (str!= null) {
            d = str.toString().trim();
            if (d.equals("anyType{}")) d = "";
        }
        return d;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public static boolean openCalculator(Context context) {
        try {
            // Four ways are tried in order, and the method returns true at the first that starts
            // an activity: the calculator app category, then two explicit component names, then a
            // scan of installed packages.
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
            // NEW_TASK lets a non-Activity context start this intent; the two explicit intents
            // below are sent without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        catch (Exception ignored) {}

        /** -----------------try opening with com.android.calculator2.Calculator by explicit class name------------------*/

        try {
            final Intent intent = new Intent();
            intent.setClassName("com.android.calculator2", "com.android.calculator2.Calculator");
            context.startActivity(intent);
            return true;
        }
        catch (Exception ignored) {}

        /** ------------------------try opening with com.google.android.calculator  -------------------*/

        try {
            final Intent intent = new Intent();
            intent.setClassName("com.google.android", "com.google.android.calculator");
            context.startActivity(intent);
            return true;
        }
        catch (Exception ignored) {}

        /** ----------try opening with Calculator by application name  will work if pre-installed calculator's name is [Calculator]-----------*/
        ArrayList<HashMap<String, Object>> appList = new ArrayList<HashMap<String, Object>>();
        PackageManager pm = context.getPackageManager();
        // In the fallback scan, every installed package's label and name are collected. The first
        // whose label is exactly Calculator, or whose package name ends in one of the two suffixes
        // below, is launched.
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (PackageInfo pi : packs) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("appName", pi.applicationInfo.loadLabel(pm));
            map.put("packageName", pi.packageName);
            appList.add(map);
        }

        int size = appList.size();
        if (size<1)return false;
        int calculatorIndex = -1;
        for (int i=0;i<size;i++) {
            try {
                // loadLabel returns a CharSequence. A label that is not a String fails this cast,
                // and the catch skips that entry.
                String name = (String)appList.get(i).get("appName");
                if (name == null) continue;

                String pn = (String)appList.get(i).get("packageName");
                if (pn == null) continue;

                // String.matches needs the whole label to fit the pattern, so only the exact label
                // Calculator hits and "My Calculator" does not.
                if (name.matches("Calculator")) {
                    calculatorIndex = i;
                    break;
                }
                else if (pn.endsWith(".android.calculator") || pn.endsWith(".android.app.popupcalculator")) {
                    calculatorIndex = i;
                    break;
                }
            } catch (Exception ignored) {}
        }

        if (calculatorIndex <0) return false;

        String pack = (String)appList.get(calculatorIndex).get("packageName");
        Intent intent= null;
        if(pack!=null){
            // getLaunchIntentForPackage returns null for a package with no launcher activity,
            // which ends in false.
            intent = pm.getLaunchIntentForPackage(pack);
            if(intent!=null){
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    // Convierte Object a Integer sin regrasr .0
    public static String toIntegerString(Object str) {
        String valor = toStringSafe(str);
        // Strips one trailing .0, so "12.0" becomes "12" while "12.50" and "12.00" stay as they
        // are; null gives the empty string.
        if(valor.endsWith(".0")) return valor.substring(0, valor.length() - 2);
        return valor;
    }

    public static String padTwoDigits(int value) {
        // 7 gives "07" and 12 gives "12". Negative values also get the zero, so -3 gives "0-3".
        return value >= 10 ? String.valueOf(value) : "0" + value;
    }

    // Convierte un string a entero largo seguro
    public static long parseLongSafe(String value) {
        // Same rules as parseIntSafe over the 64-bit range; toIntSafe relies on it.
        String src = "0";
        if (value!= null && !value.equals("")) {
            src = value.trim();
        }
        return Long.parseLong(src);
    }

    // Apaga y enciende el l uso de datos.
    public static void resetMobileData(Context context) {
        try {
            final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method setMobileDataEnabledMethod = null;
            try {
                // setMobileDataEnabled is a hidden ConnectivityManager method reached by
                // reflection. If it is absent the method stays null, setAccessible below throws
                // NullPointerException, and the outer catch ends the call quietly.
                setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            setMobileDataEnabledMethod.setAccessible(true);
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The toggle runs only while data is connected, switching it off and straight back on
            // with no pause. If the disable call throws, the nested enable call is skipped.
            if (telephonyService.getDataState() == TelephonyManager.DATA_CONNECTED) {
                try {
                    setMobileDataEnabledMethod.invoke(conman, false);
                    try {
                        setMobileDataEnabledMethod.invoke(conman,true);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {}
    }

    // Llama al numero en phoneNumber con la aplicacion de telefono
    public static void dialPhone(Context context, String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // ACTION_CALL places the call without user confirmation and needs CALL_PHONE. From
                // Android 6.0 a missing runtime grant makes the method return without doing
                // anything.
                if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityException) {
            // Only a missing handler is caught and logged; other exceptions reach the caller.
            Log.e("dialing-example", "Call failed", activityException);
        }
    }

    // Apaga y enciende el wifi.
    public static void resetWifi(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Only an enabled radio is cycled, off and then at once on. From Android 10
            // setWifiEnabled does nothing for ordinary apps and returns false.
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
                wifiManager.setWifiEnabled(true);
            }
        } catch (Exception ignored) { }
    }

    // Comprueba si el wifi esta conectado
    public static boolean isWifiConnected(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A network id of -1 means the radio is on but not associated with any configured network.
        return wifi.isWifiEnabled() && wifi.getConnectionInfo().getNetworkId()!=-1;
    }

    // Convierte un stream a string
    public static String readStreamAsString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            r = new BufferedReader(new InputStreamReader(is));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                // readLine drops line terminators and none are added back, so "a\nb" comes back as
                // "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            // On a read error the text read so far is returned. Closing the reader in finally also
            // closes the caller's stream.
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    // Ejecuta un conteo de renglones en una tabla de SQL regresando el numero de regisgros
    public static int countRows(SQLiteDatabase db, String table, String where) {
        Cursor cur;
        int total = -1;
        // Both strings go into the SQL text verbatim. Because WHERE is always emitted, where must be
        // a non-empty condition; pass "1=1" to count every row.
        cur = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, null);
        try {
            // COUNT(*) always yields one row, so the -1 start remains only if the query returns
            // none.
            if (cur.moveToNext()) {
                total = cur.getInt(0);
            }
        } finally {
            cur.close();
        }
        return total;
    }

    // Verifica si una tabla existe en la base de datos
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        // The name is bound as a parameter. String.valueOf turns a null name into the text null,
        // and SQLite compares name case-sensitively by default, so the case must match the table's
        // declaration.
        Cursor cur = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE TYPE='table' AND name=?", new String[]{String.valueOf(tableName)});
        int total= -1;
        if (cur.moveToNext()) { total = cur.getInt(0); }
        cur.close();
        // True only for a count above 0. Views, indexes and triggers are not counted because TYPE
        // must be table.
        return total>0;
    }

    // Redondea el parametro a decimales especificados
    public static double roundDecimal(double value, int places) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored just
        // below that, rounds HALF_UP to 2.67 at two places. A negative places value rounds to
        // tens, so 125 at -1 gives 130.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    // Convierte un string hexadecimal a byte[]
    public static byte[] hexToBytes(final String from) {
        final int length = from.length();
        // An odd length can't form whole bytes, so "abc" is rejected before any work. The empty
        // string gives an empty array, and null throws NullPointerException.
        if ((length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of characters: " + from);
        }
        final byte[] bytes = new byte[length >> 1];
        boolean malformed = false;
        for (int i = 0, j = 0; i < length; ++j) {
            final char a = from.charAt(i++); final char b = from.charAt(i++);
            // The range test must run before indexing, since HEX_VALUES has 103 slots and a char
            // above 'f' (102) would overrun the table.
            if (a > 'f' || b > 'f' || a < '0' || b < '0') { malformed = true; break; }
            final byte va = HEX_VALUES[a]; final byte vb = HEX_VALUES[b];
            if (va == -1 || vb == -1) { malformed = true; break; }
            // The first char is the high nibble: "Ff" gives 15 << 4 | 15 = 255, stored as byte -1,
            // and "0a" gives 10.
            bytes[j] = (byte) (va << 4 | vb);
        }
        if (malformed) {
            // The message carries the whole input string, not just the bad digit.
            throw new IllegalArgumentException("Invalid hexadecimal digit: "+ from);
        }
        return bytes;
    }

    // Returns total external storage in GB multiplied by 100 and rounded to two decimals, so
    // 29.123456 GB comes back as 2912.35. getStorageFreePercent depends on this scale. Any failure
    // gives 0.
    public static double getTotalStorageGb() {
        double total = 0.0F;
        try {
            // StatFs reads the primary external storage volume. A path it cannot stat throws,
            // leaving total at 0.
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            double blockCount = stat.getBlockCountLong();
            double blockSize = stat.getBlockSizeLong();
            double totalBytes = blockCount * blockSize;
            // Dividing by 1024 three times gives binary gigabytes.
            total = (totalBytes / (1024.0 * 1024 * 1024)) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return round2(total * 100);
    }

    // Borra un directorio y todos sus subdirectorios
    public static boolean deleteRecursive(File path) {
        boolean result = false;
        if (path != null) {
            // Children are deleted before their directory because File.delete removes only an
            // empty directory. The first child that fails stops the walk with false, and anything
            // already deleted stays gone.
            if (path.isDirectory()) {
                String[] children = path.list();
                for (String child : children) {
                    boolean succes = deleteRecursive(new File(path, child));
                    if (!succes) {
                        return false;
                    }
                }
                result = path.delete();
            } else if (path.isFile()) {
                result = path.delete();
            }
        }
        // A null or nonexistent path is neither a directory nor a file, so it returns false.
        return result;
    }

    public static double getAvailableStorageGb() {
        double total = 0.0F;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Available blocks are those usable by apps, which can be fewer than the free blocks
            // on the volume.
            double availableBlocks = stat.getAvailableBlocksLong();
            double blockSize = stat.getBlockSizeLong();
            // 12.34567 GB becomes 12346 after Math.rint of the value times 1000, and the method
            // returns 12.346.
            total = (availableBlocks * blockSize) / (1024 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Rounds GB to three decimals. Any failure gives 0, which getStorageFreePercent then
        // reports as 0 % free.
        return Math.rint((total * 1000)) / 1000;
    }

    // Obtiene el identificador del dispositivo android id
    public static String getAndroidId(Context context){
        String id="";
        try {
            // From Android 8.0 ANDROID_ID differs per app signing key and user. A null result
            // triggers a second read of the same key from Settings.System, and an exception keeps
            // whatever value id held.
            id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            if(id==null){
                id = Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            }
        }
        catch (Exception ignored) { ignored.printStackTrace(); }
        return  id;
    }

    public static void saveAuthType(Context context, int type) {
        try {
            // PREFSLOCAL is a private preferences file shared with getAuthType and saveBatchCount.
            // apply writes to disk in the background, but getAuthType sees the new value at once.
            SharedPreferences settings =context.getSharedPreferences("PREFSLOCAL", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("AuthType", type);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getAuthType(Context context) {
        try {
            SharedPreferences settings = context.getSharedPreferences("PREFSLOCAL", Context.MODE_PRIVATE);
            // -1 means nothing stored yet or a failed read.
            return settings.getInt("AuthType", -1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    public static void saveBatchCount(Context context, int count) {
        try {
            SharedPreferences settings =context.getSharedPreferences("PREFSLOCAL", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // saveTrackingBatch calls this with the list size whenever it stores a non-empty
            // batch.
            editor.putInt("IBATCH", count);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static double getBatteryLevel(Context context) {
        int percentage = 0;
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Passing a null receiver reads the last sticky ACTION_BATTERY_CHANGED broadcast
            // without registering anything.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            if (batteryStatus != null)
                percentage = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The raw EXTRA_LEVEL is returned without dividing by EXTRA_SCALE, so it is a percentage
        // only when the scale is 100. A missing extra gives -1 and a missing broadcast gives 0.
        return percentage;
    }

    public static void enableMobileData(Context context) {
        try {
            ConnectivityManager dataManager = null;
            dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (dataManager == null) {return;}
            Method dataMtd = null;
            try {
                // Same hidden setMobileDataEnabled reflection as resetMobileData. If it is absent,
                // dataMtd stays null and the invoke below throws NullPointerException into the
                // outer catch.
                dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled",Boolean.TYPE);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if(dataMtd!=null) dataMtd.setAccessible(true);
            TelephonyManager telephonyService = null;
            telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyService == null) {return;}
            // Data is switched on only when telephony reports it disconnected; other states, such
            // as connecting or suspended, are left alone.
            if (telephonyService.getDataState() == TelephonyManager.DATA_DISCONNECTED) {
                try {
                    dataMtd.invoke(dataManager,true);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {}
    }

    public static int getNetworkType(Context context){
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // From Android 6.0 the transports of the active network decide the code: 0 for
                // none or other, 1 cellular, 2 Wi-Fi, 3 Ethernet, 4 Bluetooth. The check order
                // matters, so a network with both Wi-Fi and cellular transports reports 2.
                NetworkCapabilities actNw = connManager.getNetworkCapabilities(connManager.getActiveNetwork());
                if (actNw == null) return 0;
                if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return 2;
                if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return 1;
                if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return 3;
                if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) return 4;
            } else {
                // Older releases map the legacy NetworkInfo type to the same codes, which
                // getNetworkName turns into labels.
                NetworkInfo network = connManager.getActiveNetworkInfo();
                if (network == null) return 0;
                if (network.getType() == ConnectivityManager.TYPE_WIFI) return 2;
                if (network.getType() == ConnectivityManager.TYPE_MOBILE) return 1;
                if (network.getType() == ConnectivityManager.TYPE_ETHERNET) return 3;
                if (network.getType() == ConnectivityManager.TYPE_BLUETOOTH) return 4;
            }
        }
        return 0;
    }

    // Indica el color al fondo del progressbar de un spinner
    public static void tintProgressBar(ProgressBar pgbar, int color, Context context) {
        // color is a color resource id, and SRC_IN keeps the indeterminate drawable's shape while
        // replacing its color. Before 6.0 the deprecated Resources.getColor resolves the id; later
        // releases use ContextHelper.getColorCompat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            pgbar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(color),android.graphics.PorterDuff.Mode.SRC_IN);
        else
            pgbar.getIndeterminateDrawable().setColorFilter(ContextHelper.getColorCompat(context, color),android.graphics.PorterDuff.Mode.SRC_IN);
    }

    public static String getNetworkName(Context context) {
        int tipo = getNetworkType(context);
        // Codes come from getNetworkType, and any other value falls through default into the 0
        // label. A null operator name is concatenated as the text null.
        switch (tipo) {
            case 1: return "Movil:" + getOperatorName(context);
            case 2: return  "Wifi: " + getWifiName(context);
            case 3: return  "Ethernet";
            case 4: return  "Bluetooh";
            default:
            case 0: return "Indeterminado";
        }
    }

    public static void saveTrackingBatch(Context context, ArrayList batch) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A null or empty list clears the key, because putString with null removes it, and
        // loadTrackingBatch then returns an empty list. The count in PREFSLOCAL is updated only
        // for a non-empty list, so clearing leaves the earlier count in place.
        if (batch != null && batch.size()>0) {
            saveBatchCount(context, batch.size());
            JSONArray jarray = new JSONArray();
            for (int i = 0; i < batch.size(); i++) {
                // Each element goes into the JSON array as its own type, but loadTrackingBatch
                // reads every element back as a string.
                jarray.put(batch.get(i));
            }
            if (!batch.isEmpty()) {
                editor.putString("trackingBatch", jarray.toString());
            } else {
                editor.putString("trackingBatch", null);
            }
        }
        else  {
            editor.putString("trackingBatch", null);
        }
        editor.apply();
    }

    // Habilita el uso de wifi
    public static void enableWifi(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            wifiManager.isWifiEnabled();
            // From Android 10 this call has no effect for ordinary apps and returns false, so
            // Wi-Fi stays as it was.
            wifiManager.setWifiEnabled(true);
        } catch (Exception ignored) {}
    }

    // Obtiene el nombre de la red wifi conectada
    private static String getWifiName(Context context) {
        String nombre= "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The Wi-Fi NetworkInfo is checked first, so a disconnected radio yields the empty
            // string.
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // getSSID wraps names in double quotes when they decode as UTF-8, and the regex
                // strips one leading and one trailing quote, so a quoted "Office" becomes Office.
                // Without location access, newer Android reports a placeholder instead of the real
                // name.
                nombre = wifiManager.getConnectionInfo().getSSID().replaceAll("^\"|\"$", "");
            }
        } catch (Exception ignored) {}
        return nombre;
    }

    public static String getDateTime() {
        // Second precision, unlike getDateTimeString, which adds milliseconds.
        DateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        return df.format(date);
    }

    public static void openStaticMap(Context context, double latitude, double longitude) {
        // Coordinates are appended with Double's default toString, so they use a dot and switch to
        // exponent form for very small values such as 1.0E-4. %7C is the encoded | separator
        // inside the markers parameter.
        String url = "http://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude
                + "&zoom=17&markers=color:blue%7Clabel:S%7C" + latitude + "," + longitude + "&scale=2&size=512x512&sensor=true";
        Intent i = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url));
        // ACTION_VIEW on an http URL opens whichever app handles web links.
        context.startActivity(i);
    }

    public static boolean openMapsNavigation(Context context, double lat, double lon, String title) {
        boolean found = false;
        String ymap = "";
        try {
            // An empty title adds no label; a non-empty one becomes " (title)" after the
            // coordinates.
            if (title.length() > 0) {
                ymap = String.format(" (%s)", title);
            }
            final String urlFmt = "geo:0,0?q=%f,%f%s%s";
            final String queryLatLon = "&z=15";

            // Locale.ENGLISH forces a dot decimal and %f prints six places, so lat 19.5, lon
            // -99.25 and title Home give geo:0,0?q=19.500000,-99.250000 (Home)&z=15.
            String url = String.format(Locale.ENGLISH, urlFmt,
                    lat, lon, ymap, queryLatLon);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The explicit maps component raises ActivityNotFoundException when that app is
            // absent, which triggers the web fallback below.
            i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            context.startActivity(i);
            found = true;
        } catch (ActivityNotFoundException ex) {
            try {
                // The fallback opens a web directions URL with the point as destination. If
                // nothing can open that either, a toast is shown and false is returned.
                final String urlFmt = "http://maps.google.com/maps?daddr=%f,%f%s";
                String url = String.format(Locale.ENGLISH, urlFmt, lat, lon, ymap);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                found = true;
            } catch (ActivityNotFoundException ex2) {
                showToast(context, "Please install google maps !!!");
            }
        }
        return found;
    }

    public static boolean openLastKnownLocation(Context context) {
        try {
            Location location = null;
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            // Passing false lets getBestProvider pick a disabled provider too, whose last known
            // fix may be stale or null.
            String bestProvider = locationManager.getBestProvider(criteria, false);

            // Either location permission is enough. Without one, or with no provider, location
            // stays null and the method returns false.
            if ((ContextHelper.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextHelper.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && bestProvider != null) {
                location = locationManager.getLastKnownLocation(bestProvider);
            }

            if(location != null) {
                // The empty title means the map query carries no label.
                openMapsNavigation(context, location.getLatitude(), location.getLongitude(), "");
                return true;
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    public static double getScreenDiagonalInches(Context context){
        double size;
        try{
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Ancho y alto en pulgadas segun los dpi de cada eje
            float widthInches = metrics.widthPixels / metrics.xdpi;
            float heightInches = metrics.heightPixels / metrics.ydpi;
            // The diagonal follows from the inch sizes by Pythagoras: 1080 x 1920 pixels at 420
            // dpi on both axes gives 2.571 and 4.571 inches and a diagonal of about 5.25. Any
            // Throwable gives 0.
            size=Math.sqrt(Math.pow(widthInches, 2)+Math.pow(heightInches, 2));
        }
        catch(Throwable t){
            size=0;
        }
        return size;
    }

    public static boolean ensureNetwork(android.content.Context context)
    {
        try {
            // Escalation order is mobile data first with an immediate recheck, then Wi-Fi and a 3
            // s sleep before the final check. The sleep blocks the calling thread. The enable
            // calls return before any link is up, so the immediate recheck can still fail.
            if(!isNetworkConnected(context)) {
                enableMobileData(context);
                if(!isNetworkConnected(context)) {
                    enableWifi(context);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ignored) {
                    }
                    return isNetworkConnected(context);
                }
            }
            // Reached when already connected, or when the network came up right after
            // enableMobileData.
            return true;
        }
        catch (Exception ignored) {
            // On an unexpected exception, the current connection state decides the result.
            return isNetworkConnected(context);
        }
    }

    // Obtiene el IMEI del dispositivo
    @TargetApi(26)
    public static String getDeviceImei(Context context) {
        String imei= null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 the IMEI is not available to ordinary apps, so ANDROID_ID is
                // returned in its place.
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            else {
                TelephonyManager telephonyManager  =    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On 8.0 and 9, getImei needs READ_PHONE_STATE and without it the method
                    // returns the empty string. An exception returns null, so callers can see
                    // null, empty or an id.
                    if (ContextHelper.checkPermission(context, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
                        imei=telephonyManager.getImei();
                    }
                    else return "";
                }
                else {
                    // Before 8.0, getDeviceId gives the IMEI or MEID of the default slot.
                    imei=telephonyManager.getDeviceId();
                }
            }
        } catch (Exception ignored) {ignored.printStackTrace();}
        return imei;
    }

    /* Obtiene el nombre operador de telefonía */
    public static String getOperatorName(Context context) {
        String nombre = null;
        try {
            TelephonyManager manager =  (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // Can be empty when no network is registered. A null manager or an exception
                // leaves null.
                nombre = manager.getNetworkOperatorName();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return nombre;
    }

    // Convierte un dato a entero seguro
    public static int toIntSafe(Object str) {
        // The text is parsed as a long and then narrowed, which keeps only the low 32 bits, so
        // "4294967297" gives 1. Text with a decimal point such as "12.0" throws
        // NumberFormatException.
        long value = str== null ? 0: parseLongSafe(str.toString());
        return (int)value;
    }

    public static boolean isAirplaneModeOn(Context context) {
        // 1 means on, and a missing setting reads as the default 0.
        return android.provider.Settings.System.getInt(context.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    // Establece los decimales a utilizar .00
    public static String formatTwoDecimals(double value) {
        // Always two decimals with a dot: 3.14159 gives "3.14" and 2 gives "2.00".
        return String.format(Locale.US, "%.2f",value);
    }

    // Redondea un numero a dos posiciones decimales
    public static double round2(double value){
        // Math.rint rounds halves to the even neighbour, unlike the HALF_UP of roundDecimal. 0.125
        // becomes 12.5, then 12, then 0.12, while 0.375 gives 0.38.
        return Math.rint(value * 100) / 100;
    }

    public static boolean endsWithDotZero(String str) {
        // A plain suffix test: "12.0" is true and "12.00" false; null throws NullPointerException.
        return str.endsWith(".0");
    }

    public static double getStorageFreePercent() {
        double total = getAvailableStorageGb();
        double tstorage = getTotalStorageGb();
        // getTotalStorageGb is scaled by 100, and this second factor of 100 turns the ratio into a
        // plain percent. For example, 14.5 GB free of 29 GB reads tstorage 2900, then 14.5 * 100 /
        // 2900 = 0.5, and times 100 gives 50.0. A zero total makes the double division give
        // infinity or NaN instead of throwing.
        total = (total * 100 / tstorage) * 100;
        return round2(total);
    }

    // Midnight of the current local date, joined with a T separator.
    public static String getDateStartOfDay() { return getCurrentDate() + "T00:00:00"; }
    // Every space, dash and colon becomes a dot, giving the pattern yyyy.MM.dd.HH.mm.ss.SSS.
    public static String getFileTimestamp(){ return getDateTimeString().replace(" ", ".").replace("-", ".").replace(":", "."); }
    // The date and time parts come from separate Date instances. A call right at midnight can
    // therefore pair the old date with the new day's time.
    public static String getIsoDateTime() { return getCurrentDate() + "T" + getTimeWithMillis(); }
    // The time is formatted in the device's default zone, the same as getIsoDateTime, and the Z
    // suffix is appended as text.
    public static String getIsoDateTimeUtc() { return getCurrentDate() + "T" + getTimeWithMillis() + "Z"; }
    public static String getDateTimeString() { return getCurrentDate() + " " + getTimeWithMillis(); }

    public static boolean isValidHttpUrl(String url) {
        if (url!= null && !url.trim().equals("")) {
            // The trimmed text must pass URLUtil.isValidUrl and start with an http or https
            // scheme; null, empty and blank input give false.
            if (URLUtil.isValidUrl(url.trim()) && (URLUtil.isHttpUrl(url.trim()) || URLUtil.isHttpsUrl(url.trim())))
                return  true;
        }
        return false;
    }
}
