package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Made by CameraUpdateFactory; GoogleMap.animateCamera moves the camera to its position.
 */
public final class CameraUpdate {
    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
