// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services (play-services-maps):
// one camera move, applied by the stand-in map to its current camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(CameraPosition position, LatLng target, Float zoom) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update is applied to {@code current}. */
    CameraPosition applyTo(CameraPosition current) {
        if (position != null) return position;
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = zoom != null ? zoom : current.zoom;
        return new CameraPosition(newTarget, newZoom, current.tilt, current.bearing);
    }
}
