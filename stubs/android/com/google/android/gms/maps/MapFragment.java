/*
 * Stand-in for the class of the same name in com.google.android.gms:play-services-maps. The served
 * library never calls getMapAsync back on this machine (it needs Google Play services and a map
 * renderer), so the map screen could never show its markers. These stand-ins keep just the members
 * SunbedMapActivity uses and record what they are given; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Framework fragment that makes its GoogleMap when it is created and hands it to every callback
 * given to getMapAsync: at once when the map exists already, otherwise when the fragment is created.
 */
public class MapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map = new GoogleMap();
        for (OnMapReadyCallback callback : pendingCallbacks) {
            callback.onMapReady(map);
        }
        pendingCallbacks.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment declared in a layout must give a view; an empty one stands for the map.
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            pendingCallbacks.add(callback);
        }
    }
}
