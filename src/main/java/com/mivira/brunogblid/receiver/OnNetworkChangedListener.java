package com.mivira.brunogblid.receiver;

/**
 * Told by NetworkChangeReceiver when the connectivity changes.
 */
public interface OnNetworkChangedListener {

    void onNetworkChanged();
}
