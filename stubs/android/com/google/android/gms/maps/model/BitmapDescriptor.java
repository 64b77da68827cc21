/*
 * Stand-in for the class of the same name in com.google.android.gms:play-services-maps. The served
 * library never calls getMapAsync back on this machine (it needs Google Play services and a map
 * renderer), so the map screen could never show its markers. These stand-ins keep just the members
 * SunbedMapActivity uses and record what they are given; nothing is drawn.
 */
package com.google.android.gms.maps.model;

/**
 * Names the image resource a marker is shown with; the image itself is never loaded.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
