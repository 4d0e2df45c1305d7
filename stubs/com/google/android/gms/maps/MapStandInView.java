// Part of the stand-in for Google Play services' map renderer (play-services-maps): the plain view a
// map fragment shows instead of map tiles, a list of rows. Row 0 tells the camera, map type and my
// location (tap = map tap at the camera target, long tap = map long tap); then my location when
// known (tap = my-location tap), one row per marker (tap = marker tap), the open info window under
// its marker (tap = info window tap), and one row per line.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MapStandInView extends ListView {

    private static final String[] TYPE_NAMES = {"none", "normal", "satellite", "terrain", "hybrid"};
    private static final int HEADER = 0, MY_LOCATION = 1, MARKER = 2, INFO_WINDOW = 3, LINE = 4;

    /** One row: what it shows and what a tap on it does. */
    private static final class Row {
        final int kind;
        final Marker marker;
        final Polyline line;

        Row(int kind, Marker marker, Polyline line) {
            this.kind = kind;
            this.marker = marker;
            this.line = line;
        }
    }

    private final GoogleMap map;
    private final List<Row> rows = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            Row row = rows.get(position);
            return row.marker != null ? row.marker : row.line;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return rowView(rows.get(position));
        }
    };

    MapStandInView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Row row = rows.get(position);
                switch (row.kind) {
                    case HEADER: map.tapMap(); break;
                    case MY_LOCATION: map.tapMyLocation(); break;
                    case MARKER: map.tapMarker(row.marker); break;
                    case INFO_WINDOW: map.tapInfoWindow(row.marker); break;
                    default: break;
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                map.longTapMap();
                return true;
            }
        });
    }

    private static String format(LatLng p) {
        return String.format(Locale.US, "%.6f,%.6f", p.latitude, p.longitude);
    }

    void rebuild() {
        rows.clear();
        rows.add(new Row(HEADER, null, null));
        if (map.isMyLocationEnabled() && map.lastFix() != null) rows.add(new Row(MY_LOCATION, null, null));
        for (Marker marker : map.markers()) {
            if (!marker.isVisible()) continue;
            rows.add(new Row(MARKER, marker, null));
            if (marker == map.infoWindowMarker()) rows.add(new Row(INFO_WINDOW, marker, null));
        }
        for (Polyline line : map.polylines()) rows.add(new Row(LINE, null, line));
        adapter.notifyDataSetChanged();
    }

    private View rowView(Row row) {
        if (row.kind == INFO_WINDOW) return infoWindow(row.marker);
        TextView text = new TextView(getContext());
        switch (row.kind) {
            case HEADER: {
                int type = map.getMapType();
                String typeName = type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : String.valueOf(type);
                StringBuilder sb = new StringBuilder();
                sb.append("Mapa ").append(typeName)
                        .append(" centro ").append(format(map.getCameraPosition().target))
                        .append(" zoom ").append(map.getCameraPosition().zoom);
                if (map.isMyLocationEnabled()) sb.append(" | mi ubicacion ").append(map.lastFix() == null ? "sin fix" : "activa");
                String controls = map.getUiSettings().describe();
                if (controls.length() > 0) sb.append(" [").append(controls).append("]");
                text.setText(sb.toString());
                break;
            }
            case MY_LOCATION: {
                Location fix = map.lastFix();
                text.setText(String.format(Locale.US, "(yo) %.6f,%.6f", fix.getLatitude(), fix.getLongitude()));
                break;
            }
            case MARKER: {
                Marker marker = row.marker;
                StringBuilder sb = new StringBuilder("* ");
                if (marker.getTitle() != null) sb.append(marker.getTitle());
                if (marker.getSnippet() != null) sb.append(" - ").append(marker.getSnippet().replace('\n', ' '));
                sb.append(" @").append(format(marker.getPosition()));
                if (marker.getIcon() != null) sb.append(" (").append(marker.getIcon()).append(')');
                text.setText(sb.toString());
                break;
            }
            default: {
                List<LatLng> points = row.line.getPoints();
                text.setText("linea de " + points.size() + " puntos"
                        + (points.isEmpty() ? "" : " " + format(points.get(0)) + " -> " + format(points.get(points.size() - 1))));
                break;
            }
        }
        return text;
    }

    /** The adapter's window, or its contents, or the title and snippet when there is no adapter. */
    private View infoWindow(Marker marker) {
        View window = null;
        GoogleMap.InfoWindowAdapter infoAdapter = map.infoWindowAdapter();
        if (infoAdapter != null) {
            window = infoAdapter.getInfoWindow(marker);
            if (window == null) window = infoAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView text = new TextView(getContext());
            text.setText((marker.getTitle() == null ? "" : marker.getTitle())
                    + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet()));
            window = text;
        }
        if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
        return window;
    }
}
