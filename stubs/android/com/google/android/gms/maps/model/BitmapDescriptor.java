package com.google.android.gms.maps.model;

/**
 * Stands for a marker image; the image itself is never loaded.
 */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
