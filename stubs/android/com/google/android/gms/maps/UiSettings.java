/*
 * Stand-in for the class of the same name in com.google.android.gms:play-services-maps. The served
 * library never calls getMapAsync back on this machine (it needs Google Play services and a map
 * renderer), so the map screen could never show its markers. These stand-ins keep just the members
 * SunbedMapActivity uses and record what they are given; nothing is drawn.
 */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
