/*
 * Stand-in for com.google.firebase.crash.FirebaseCrash (artifact com.google.firebase:firebase-crash).
 * That library was discontinued and no repository serves it any more, so the app's one call,
 * report(Throwable), is kept here: the report is written to the log instead of being sent to a
 * crash-reporting service.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "Crash report", throwable);
    }
}
