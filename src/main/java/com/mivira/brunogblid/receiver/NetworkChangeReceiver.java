package com.mivira.brunogblid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for connectivity broadcasts; passes each one on to its listener.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private OnNetworkChangedListener mListener;

    public void setOnNetworkChangedListener(OnNetworkChangedListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing while no listener is set.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            mListener.onNetworkChanged();
        }
    }
}
