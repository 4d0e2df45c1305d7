// Stand-in for com.google.android.gms.maps.UiSettings of Google Play services (play-services-maps):
// which controls and gestures the map offers. The stand-in map shows the flags in its header.
package com.google.android.gms.maps;

public final class UiSettings {

    private final GoogleMap map;
    private boolean zoomControls;
    private boolean compass;
    private boolean myLocationButton = true;
    private boolean rotateGestures = true;
    private boolean scrollGestures = true;
    private boolean tiltGestures = true;
    private boolean zoomGestures = true;
    private boolean mapToolbar = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
        map.refresh();
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
        map.refresh();
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
        map.refresh();
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }

    /** Short text of the enabled controls, for the stand-in map's header. */
    String describe() {
        StringBuilder sb = new StringBuilder();
        if (zoomControls) sb.append(" zoom");
        if (compass) sb.append(" compass");
        if (myLocationButton) sb.append(" mylocation");
        if (mapToolbar) sb.append(" toolbar");
        if (!(rotateGestures && scrollGestures && tiltGestures && zoomGestures)) sb.append(" limited-gestures");
        return sb.toString().trim();
    }
}
