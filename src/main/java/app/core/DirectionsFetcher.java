package app.core;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asks the Google Directions web service for a driving route between two points and draws it on
 * the map as a line. The request runs on its own thread; the line is added on the main thread.
 * When the service cannot be reached or finds no route, nothing is drawn.
 */
public final class DirectionsFetcher {

    private static final String SERVICE = "https://maps.googleapis.com/maps/api/directions/json";

    /** The last error of a route request, or null after a drawn route. */
    public volatile String lastError;

    public void drawRoute(final GoogleMap map, final LatLng from, final LatLng to) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<LatLng> points = fetchRoute(from, to);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            map.addPolyline(new PolylineOptions().addAll(points).width(8.0f).color(Color.RED));
                        }
                    });
                    lastError = null;
                } catch (Exception e) {
                    lastError = e.getMessage();
                }
            }
        }, "DirectionsFetcher").start();
    }

    private static List<LatLng> fetchRoute(LatLng from, LatLng to) throws Exception {
        String url = String.format(Locale.US, "%s?origin=%f,%f&destination=%f,%f&mode=driving",
                SERVICE, from.latitude, from.longitude, to.latitude, to.longitude);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        String body;
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            in.close();
            body = out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
        JSONObject reply = new JSONObject(body);
        if (!"OK".equals(reply.optString("status"))) {
            throw new IllegalStateException("directions: " + reply.optString("status"));
        }
        JSONArray routes = reply.getJSONArray("routes");
        return decodePolyline(routes.getJSONObject(0).getJSONObject("overview_polyline").getString("points"));
    }

    /** Decodes the service's encoded polyline (5-digit precision, zig-zag varints in 5-bit chunks). */
    static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] deltas = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                deltas[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += deltas[0];
            lng += deltas[1];
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}
