/*
 * Registers a push token with the server by POST to /user/push/token, working from a plain Context
 * rather than an activity. The body combines the token with the stored device id and full phone
 * number. The base class's UI hooks (dialogs, dismissal, new-version prompt, auth update) are
 * overridden to log, so the task shows no screens. Reply codes are logged and change no state.
 */
package com.mivira.brunogblid.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class PushTokenAsyncTask extends BaseAsyncTask {
    /**
     * Used for the preferences lookups, the warning toast and the package-info lookup.
     */
    private Context mContext;
    private String mToken;

    public PushTokenAsyncTask(Context context, String token) {
        super(context);
        mContext = context;
        mToken = token;
    }

    @Override
    protected String getApiUrl() {
        return "/user/push/token";
    }

    @Override
    protected String getHttpRequestType(){
        return "POST";
    }

    @Override
    protected String getJSONString(){
        // A missing device id triggers the toast, but the request is still built; concatenating
        // null then writes the text "null" into the deviceId field.
        if(SharedPreferenceHandler.getDeviceId(mContext) == null) Toast.makeText(mContext, "Missed required permission. Login again", Toast.LENGTH_SHORT).show();

        // Values are inserted without JSON escaping, so the token and phone number must not
        // contain quotes or backslashes.
        return "{\"apiKey\":\"" + "YOUR_API_KEY" + "\"," +
                "\"deviceId\":\"" + SharedPreferenceHandler.getDeviceId(mContext) + "\"," +
                "\"token\":\"" + mToken + "\"," +
                "\"os\":\"android\"," +
                "\"phoneNumberFull\":\"" + SharedPreferenceHandler.getFullPhoneNumber(mContext) + "\"}";
    }

    @Override
    protected Map<String, String> getExtraHeaders(){
        Map<String, String> extraHeadersMap = new HashMap<String, String>();
        try {
            extraHeadersMap.put("App-Version", "a" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return extraHeadersMap;
    }

    @Override
    protected void updateUserAuthenticationInfo() {
        Log.d(TAG, "updateUserAuthenticationInfo()");
    }


    @Override
    protected void showModalDialogWithMessageAndErrordTitleAndGetBack(String message) {
        Log.d(TAG, "showModalDialogWithMessageAndErrordTitleAndGetBack(String message)");
    }

    @Override
    protected void onPostPositiveExecuteImplementation(UrlResponse urlResponse) {
        // Codes are matched case-insensitively; every branch logs, and none acts on the reply.
        String customCode = urlResponse.getCustomCode();
        if (customCode.equalsIgnoreCase("PS000")){
            Log.d(TAG, "Got PS000 code.");
        } else if (customCode.equalsIgnoreCase("PSE001")) {
            Log.d(TAG, "Got PSE001 code.");
        } else if (customCode.equalsIgnoreCase("TS001")) {
            Log.d(TAG, "Got TS001 code.");
        } else if (customCode.equalsIgnoreCase("TSE001")) {
            Log.d(TAG, "Got TSE001 code.");
        } else if (customCode.equalsIgnoreCase("TS002")) {
            Log.d(TAG, "Got TS002 code.");
        } else {
            Log.e(TAG, "Got unrecognised customCode - " + customCode);
        }
    }

    @Override
    protected void dismissDialog() {
        Log.d(TAG, "dismissDialog()");
    }

    @Override
    protected void showModalDialogAboutNewVersionOfTheApp(){
        Log.d(TAG, "showModalDialogAboutNewVersionOfTheApp()");
    }

    @Override
    protected void showModalDialogWithNULL_JSON_ERROR_MESSAGEAndErrordTitleAndGetBack(){
        Log.d(TAG, "showModalDialogWithNULL_JSON_ERROR_MESSAGEAndErrordTitleAndGetBack()");
    }
}
