package com.mivira.brunogblid.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values kept in the app's private shared preferences,
 * such as the app cookie.
 */

public class AppPreferenceUtil {

    private static final String PREFS_BURN_OG_BLID = "burn_og_blid_prefs";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_BURN_OG_BLID,Context.MODE_PRIVATE);
    }

    public static void setAppCookie(Context context, String value) {
        // commit() writes synchronously and blocks until the value is on disk, so a following read
        // in another process sees it.
        getSharedPreferences(context).edit().putString(AppConstant.KEY_COOKIE,value).commit();
    }

    public static String getAppCookie (Context context) {
        // Returns null when no cookie has been stored yet.
        return getSharedPreferences(context).getString(AppConstant.KEY_COOKIE, null);
    }
}
