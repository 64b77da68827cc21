/*
 * Reads display size through the activity's window manager.
 */
package com.mivira.brunogblid.Utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceUtil {

    /**
     * The width of the activity's display in pixels.
     */
    public static int getWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics fills the passed object in place rather than returning one.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
