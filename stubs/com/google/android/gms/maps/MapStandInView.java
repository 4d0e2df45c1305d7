// Part of the stand-in for Google Play services' map renderer (play-services-maps): the plain view a
// map fragment shows instead of map tiles. A header row tells the camera, map type and my location
// (tap = map tap at the camera target, long tap = map long tap); then one row per marker (tap = marker
// tap), the open info window under its marker (tap = info window tap), and one row per line.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;
import java.util.Locale;

public final class MapStandInView extends LinearLayout {

    private static final String[] TYPE_NAMES = {"none", "normal", "satellite", "terrain", "hybrid"};

    private final GoogleMap map;

    MapStandInView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        setOrientation(VERTICAL);
    }

    private static String format(LatLng p) {
        return String.format(Locale.US, "%.6f,%.6f", p.latitude, p.longitude);
    }

    void rebuild() {
        removeAllViews();
        Context context = getContext();

        TextView header = new TextView(context);
        int type = map.getMapType();
        String typeName = type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : String.valueOf(type);
        StringBuilder text = new StringBuilder();
        text.append("Mapa ").append(typeName)
                .append(" centro ").append(format(map.getCameraPosition().target))
                .append(" zoom ").append(map.getCameraPosition().zoom);
        if (map.isMyLocationEnabled()) {
            Location fix = map.lastFix();
            text.append(" | yo: ").append(fix == null ? "sin fix"
                    : String.format(Locale.US, "%.6f,%.6f", fix.getLatitude(), fix.getLongitude()));
        }
        String controls = map.getUiSettings().describe();
        if (controls.length() > 0) text.append(" [").append(controls).append("]");
        header.setText(text.toString());
        header.setContentDescription("map");
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.tapMap();
            }
        });
        header.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                map.longTapMap();
                return true;
            }
        });
        addView(header);

        if (map.isMyLocationEnabled() && map.lastFix() != null) {
            TextView me = new TextView(context);
            me.setText("(mi ubicacion)");
            me.setContentDescription("mylocation");
            me.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.tapMyLocation();
                }
            });
            addView(me);
        }

        List<Marker> markers = map.markers();
        for (int i = 0; i < markers.size(); i++) {
            final Marker marker = markers.get(i);
            if (!marker.isVisible()) continue;
            TextView row = new TextView(context);
            StringBuilder sb = new StringBuilder("* ");
            if (marker.getTitle() != null) sb.append(marker.getTitle());
            if (marker.getSnippet() != null) sb.append(" - ").append(marker.getSnippet().replace('\n', ' '));
            sb.append(" @").append(format(marker.getPosition()));
            if (marker.getIcon() != null) sb.append(" (").append(marker.getIcon()).append(')');
            row.setText(sb.toString());
            row.setContentDescription("marker:" + marker.getId());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.tapMarker(marker);
                }
            });
            addView(row);
            if (marker == map.infoWindowMarker()) addView(infoWindow(marker));
        }

        for (Polyline line : map.polylines()) {
            TextView row = new TextView(context);
            List<LatLng> points = line.getPoints();
            row.setText("linea de " + points.size() + " puntos"
                    + (points.isEmpty() ? "" : " " + format(points.get(0)) + " -> " + format(points.get(points.size() - 1))));
            addView(row);
        }
    }

    /** The adapter's window, or its contents, or the title and snippet when there is no adapter. */
    private View infoWindow(final Marker marker) {
        View window = null;
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter();
        if (adapter != null) {
            window = adapter.getInfoWindow(marker);
            if (window == null) window = adapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView text = new TextView(getContext());
            text.setText((marker.getTitle() == null ? "" : marker.getTitle())
                    + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet()));
            window = text;
        }
        if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
        window.setContentDescription("infowindow:" + marker.getId());
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.tapInfoWindow(marker);
            }
        });
        return window;
    }
}
