/*
 * Sends a POST to /purchase/payment whose body comes unchanged from the hosting
 * RequiredPinCodeActivity, with an App-Version header; the shared purchase base class handles the
 * reply.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageManager;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.RequiredPinCodeActivity;

import java.util.HashMap;
import java.util.Map;

public class PurchasePaymentAsyncTaskForActivity extends PurchaseBaseAsyncTaskForActivity {


    public PurchasePaymentAsyncTaskForActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getJSONString() {
        // The hosting activity must be a RequiredPinCodeActivity, otherwise this cast throws.
        return ((RequiredPinCodeActivity)this.activity).getpurchasePaymentSendData();
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        Map<String, String> extraHeadersMap = new HashMap<String, String>();
        try {
            // The header value is "a" followed by versionName, e.g. "a2.3.1"; if the package
            // lookup fails the map is returned without it.
            extraHeadersMap.put("App-Version", "a" + this.activity.getPackageManager().getPackageInfo(this.activity.getApplicationContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return extraHeadersMap;
    }

    @Override
    protected String getApiUrl() {
        return "/purchase/payment";
    }

    @Override
    protected String getHttpRequestType() {
        return "POST";
    }
}
