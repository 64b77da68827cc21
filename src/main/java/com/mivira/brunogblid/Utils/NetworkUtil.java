package com.mivira.brunogblid.Utils;

import android.content.Context;

public class NetworkUtil {

    /**
     * True when a network connection is up; the same check as ServiceProvider.isNetworkAvailable.
     */
    public static final boolean isEnable(Context context) {
        return ServiceProvider.isNetworkAvailable(context);
    }
}
