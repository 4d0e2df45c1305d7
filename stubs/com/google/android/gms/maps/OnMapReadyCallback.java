// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Play services
// (play-services-maps): told when the map of a map fragment can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
