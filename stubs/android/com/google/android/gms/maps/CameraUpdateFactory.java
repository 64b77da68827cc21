/*
 * Stand-in for the class of the same name in com.google.android.gms:play-services-maps. The served
 * library never calls getMapAsync back on this machine (it needs Google Play services and a map
 * renderer), so the map screen could never show its markers. These stand-ins keep just the members
 * SunbedMapActivity uses and record what they are given; nothing is drawn.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
