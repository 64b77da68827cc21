/*
 * Shows a splash layout for three seconds, then picks the next screen from the app state stored by
 * SharedPreferenceHandler and finishes itself, so back does not return here. The delayed Runnable
 * is posted on a Handler field so onDestroy can cancel it.
 */
package com.mivira.brunogblid;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;

import com.mivira.brunogblid.Utils.SharedPreferenceHandler;

public class SpalshActivity extends BaseActivity {
    /**
     * Delay in milliseconds before routing.
     */
    private static int SPLASH_TIME_OUT = 3000;
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;

                String state = SharedPreferenceHandler.getAppState(SpalshActivity.this);
                // States are compared ignoring case; a missing or unrecognised state falls back to
                // the intro screen.
                if(state == null || state.equalsIgnoreCase("introview")){
                    intent = new Intent(SpalshActivity.this, IntroActivity.class);
                }else if(state.equalsIgnoreCase("register")){
                    intent = new Intent(SpalshActivity.this, MainActivity.class);
                }else if(state.equalsIgnoreCase("appStateRegistration")){
                    intent = new Intent(SpalshActivity.this, RegisterActivity.class);
                    // Reset here so RegisterActivity opens as a new, editable form rather than in
                    // edit mode.
                    RegisterActivity.checkflag = false;
                }else if(state.equalsIgnoreCase("legalview")){
                    intent = new Intent(SpalshActivity.this, TermsActivity.class);
                    intent.putExtra("COME_FROM_EXTRA_NAME", TermsActivity.ComeFrom.SPLASH_ACTIVITY);
                }else if(state.equalsIgnoreCase("appStateVerify")){
                    intent = new Intent(SpalshActivity.this, PinCodeActivity.class);
                }else {
                    intent = new Intent(SpalshActivity.this, IntroActivity.class);
                }
                SpalshActivity.this.startActivity(intent);
                SpalshActivity.this.finish();
            }
        }, SPLASH_TIME_OUT);
    }

    /** Leaving the splash before the delay ends, e.g. with back, opens no next screen. */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Turns Wi-Fi on if needed, then adds and enables a WPA/WPA2 pre-shared-key network;
     * WifiManager expects plain-text SSID and key values wrapped in double quotes.
     */
    private void connectToWifi(){

        WifiManager wifiManager = (WifiManager) getSystemService(SpalshActivity.WIFI_SERVICE);

        if (! wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        WifiConfiguration newconfig =  new WifiConfiguration();
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"".concat("BBGuest").concat("\"");
        // The entry is added disabled; enableNetwork below turns it on.
        conf.status = WifiConfiguration.Status.DISABLED;
        conf.priority = 40;
        conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        conf.preSharedKey = "\"".concat("YOUR_WIFI_PASSWORD").concat("\"");

        // addNetwork returns -1 on failure; enableNetwork with true also disables the other saved
        // networks so the device tries this one.
        int netId = wifiManager.addNetwork(conf);
        boolean status=wifiManager.enableNetwork(netId, true);
    }
}
