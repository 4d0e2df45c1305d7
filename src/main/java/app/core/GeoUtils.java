package app.core;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one position to the tracking page (parameter SCH_GIS_TRKPAGE) over HTTP and hands the
 * page's reply text to the callback; "ok" means stored. Also the speed conversion of the fixes.
 */
public final class GeoUtils {
    public final Context context;
    public final String deviceCode;
    public final String url;
    public final String user;
    public final String password;
    public final boolean log;
    public final boolean usePost;
    public final int connectTimeout;
    public final int readTimeout;
    public final String extraQuery;

    public GeoUtils(Context context, String deviceCode, String url, String user, String password, boolean log,
                    boolean usePost, int connectTimeout, int readTimeout, String extraQuery) {
        this.context = context;
        this.deviceCode = deviceCode;
        this.url = url;
        this.user = user;
        this.password = password;
        this.log = log;
        this.usePost = usePost;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.extraQuery = extraQuery;
    }

    // Location speed is metres per second; the app stores and shows km/h.
    public static double speedToKmh(float metresPerSecond) {
        return metresPerSecond * 3.6;
    }

    public void sendCoordinates(int event, double lon, double lat, double alt, int battery, String precision,
                                String action, int note, UploadCallback callback) {
        Uri.Builder query = baseQuery(event, action, note)
                .appendQueryParameter("lon", String.valueOf(lon))
                .appendQueryParameter("lat", String.valueOf(lat))
                .appendQueryParameter("alt", String.valueOf(alt))
                .appendQueryParameter("bat", String.valueOf(battery))
                .appendQueryParameter("prec", precision);
        send(query, callback);
    }

    public void sendLocation(int event, Location location, String action, int note, UploadCallback callback) {
        Uri.Builder query = baseQuery(event, action, note)
                .appendQueryParameter("lon", String.valueOf(location.getLongitude()))
                .appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                .appendQueryParameter("alt", String.valueOf(location.getAltitude()))
                .appendQueryParameter("speed", String.valueOf(speedToKmh(location.getSpeed())))
                .appendQueryParameter("bearing", String.valueOf(location.getBearing()))
                .appendQueryParameter("prec", String.valueOf(location.getAccuracy()))
                .appendQueryParameter("provider", location.getProvider());
        send(query, callback);
    }

    private Uri.Builder baseQuery(int event, String action, int note) {
        return new Uri.Builder()
                .appendQueryParameter("dev", deviceCode)
                .appendQueryParameter("user", user)
                .appendQueryParameter("pwd", password)
                .appendQueryParameter("event", String.valueOf(event))
                .appendQueryParameter("action", action)
                .appendQueryParameter("note", String.valueOf(note))
                .appendQueryParameter("date", DeviceUtils.getIsoDateTime());
    }

    private void send(Uri.Builder query, UploadCallback callback) {
        String params = query.build().getEncodedQuery();
        if (extraQuery != null && extraQuery.length() > 0) {
            params = params + "&" + extraQuery;
        }
        String result;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(usePost ? url
                    : url + (url.contains("?") ? "&" : "?") + params).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            if (usePost) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                result = in == null ? "HTTP " + code : DeviceUtils.readStreamAsString(in).trim();
            }
        } catch (Exception e) {
            result = "Error: " + e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (log) {
            Log.i("GeoUtils", url + " -> " + result);
        }
        if (callback != null) {
            callback.onUploadComplete(result);
        }
    }
}
