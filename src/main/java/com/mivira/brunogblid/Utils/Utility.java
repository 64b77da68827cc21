package com.mivira.brunogblid.Utils;

import android.content.Context;
import android.provider.Settings;

public class Utility {

    /**
     * Reads the device's id (Settings.Secure.ANDROID_ID) and stores it where
     * SharedPreferenceHandler.getDeviceId reads it; the server ties the user to this id.
     */
    public static void refreshDeviceID(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferenceHandler.setDeviceId(context, deviceId);
    }
}
