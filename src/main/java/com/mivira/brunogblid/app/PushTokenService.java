package com.mivira.brunogblid.app;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.mivira.brunogblid.api.PushTokenAsyncTask;

/**
 * Receives the device's push token from Firebase and registers it with the server.
 */
public class PushTokenService extends FirebaseMessagingService {
    public static final String TAG = PushTokenService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken");
        new PushTokenAsyncTask(this, token).execute();
    }
}
