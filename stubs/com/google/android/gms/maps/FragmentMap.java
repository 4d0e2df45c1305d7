// Part of the Google Play services stand-in (play-services-maps): the map a map fragment shows and the
// getMapAsync callbacks waiting for it, shared by MapFragment and SupportMapFragment.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class FragmentMap {

    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    /** The fragment's view: a new map's plain view. */
    View create(Context context) {
        map = new GoogleMap(context);
        return map.getView();
    }

    /** Once the view exists, the callbacks that waited for it get the map. */
    void viewCreated() {
        List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : ready) deliver(callback);
    }

    void destroy() {
        if (map != null) map.release();
        map = null;
    }

    /** Must be called on the main thread; the callback runs on it once the map exists. */
    void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync must be called on the main thread.");
        }
        if (map != null) {
            deliver(callback);
        } else {
            pending.add(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map != null) callback.onMapReady(map);
            }
        });
    }
}
