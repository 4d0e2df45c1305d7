// Stand-in for com.google.android.gms.maps.MapFragment of Google Play services (play-services-maps):
// the platform (android.app) fragment twin of SupportMapFragment, showing the stand-in map's view.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("deprecation")
public class MapFragment extends Fragment {

    private final FragmentMap map = new FragmentMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.create(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        map.viewCreated();
    }

    @Override
    public void onDestroyView() {
        map.destroy();
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.getMapAsync(callback);
    }
}
