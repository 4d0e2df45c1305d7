// Stand-in for com.google.android.gms.maps.SupportMapFragment of Google Play services
// (play-services-maps): an androidx fragment that shows the stand-in map's plain view and hands the
// map to getMapAsync callbacks once its view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final FragmentMap map = new FragmentMap();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map.create(requireContext());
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
