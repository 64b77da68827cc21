/*
 * Reports whether the device's GPS location provider is switched on by asking the system
 * LocationManager; the network provider is not checked.
 */
package com.mivira.brunogblid.Utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsConnectionUtil {

    public static final boolean isEnable(Context context) {
        boolean isGPSEnabled = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSEnabled;
    }
}
