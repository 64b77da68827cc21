/*
 * Sends the SMS code typed on PinCodeActivity to POST /user/smsverification and routes the user by
 * the reply code. UV002 saves the user records, marks a new user and opens RegisterActivity. UV003
 * saves the records and session cookie, then opens ContinueActivity or TermsActivity depending on
 * the stored legal-info flag. UVR001 shows a verification-failed message, and any other code shows
 * the server's description. Each success branch persists the app state before finishing the PIN
 * screen.
 */
package com.mivira.brunogblid.api;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.ContinueActivity;
import com.mivira.brunogblid.PinCodeActivity;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.RegisterActivity;
import com.mivira.brunogblid.TermsActivity;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class SmsVerificationAsyncTaskForActivity extends BaseAsyncTaskForActivity {


    public SmsVerificationAsyncTaskForActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getApiUrl() {
        return "/user/smsverification";
    }

    @Override
    protected String getHttpRequestType() {
        return "POST";
    }

    @Override
    protected String getJSONString() {
        return getSmsVerificationSendData();
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        Map<String, String> extraHeadersMap = new HashMap<String, String>();
        try {
            extraHeadersMap.put("App-Version", "a" + this.activity.getPackageManager().getPackageInfo(this.activity.getApplicationContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return extraHeadersMap;
    }

    @Override
    protected void onPostPositiveExecuteImplementation(UrlResponse urlResponse) {
        String customCode = urlResponse.getCustomCode();
        // Each branch checks for null, so a null code falls through to the last branch and is
        // logged as "null".
        if (customCode!=null && customCode.equalsIgnoreCase("UV002")){
            Log.d(TAG, "Got UV002 code.");
            // Records are saved before navigating so the next screen can read them from
            // preferences.
            SharedPreferenceHandler.saveUserRecords(urlResponse, this.activity);
            if (this.activity.pDialog != null) this.activity.pDialog.dismiss();
            String confirmed = this.activity.getApplicationContext().getString(R.string.SMS_VERIFY_SUCCESS);
            Toast.makeText(this.activity.getApplicationContext(), confirmed, Toast.LENGTH_LONG).show();
            // The app state and new-user flag are written to preferences before the next screen
            // starts.
            SharedPreferenceHandler.setAppState(this.activity, "appStateRegistration");
            SharedPreferenceHandler.setNewUserFlag(this.activity, true);
            Intent intent = new Intent(this.activity, RegisterActivity.class);
            // The static flag on RegisterActivity is reset before that screen is started.
            RegisterActivity.checkflag = false;
            this.activity.startActivity(intent);
            // Finishing removes the PIN screen, so Back does not return to code entry.
            this.activity.finish();
        } else if (customCode!=null && customCode.equalsIgnoreCase("UV003")){
            Log.d(TAG, "Got UV003 code.");
            SharedPreferenceHandler.saveUserRecords(urlResponse, this.activity);
            String headerCookie = urlResponse.getHeaderCookie();
            // The cookie is stored only when present; an empty one is logged and navigation still
            // continues.
            if (!TextUtils.isEmpty(headerCookie)){
                ServiceProvider.setAppCookei(this.activity, headerCookie);
            } else {
                Log.e(this.getClass().getName(), "headerCookie is empty");
            }
			String confirmed = this.activity.getApplicationContext().getString(R.string.SMS_VERIFY_SUCCESS);
			Toast.makeText(this.activity.getApplicationContext(), confirmed, Toast.LENGTH_LONG).show();

            // The persisted legal-info flag decides whether the user has already passed the terms
            // screen.
            if (SharedPreferenceHandler.getKeyUserIsLegalInfoChecked(this.activity)){          // open ContinueActivity
                SharedPreferenceHandler.setAppState(this.activity, "register");

                Intent intent = new Intent(this.activity, ContinueActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            } else {                                                                            // open Terms view
                SharedPreferenceHandler.setAppState(this.activity, "legalview");
                Intent intent = new Intent(this.activity, TermsActivity.class);
                // Tells TermsActivity which flow opened it.
                intent.putExtra("COME_FROM_EXTRA_NAME", TermsActivity.ComeFrom.SMS_VERIFICATION_ASYNC_TASK);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        } else if (customCode!=null && customCode.equalsIgnoreCase("UVR001")) {
            Log.d(TAG, "Got UVR001 code.");
            if (this.activity.pDialog != null) this.activity.pDialog.dismiss();
            // Uses a different dialog helper from the fallback branch, with a fixed localized
            // message instead of the server description.
            showModalDialogWithMessageAndErrordTitle(this.activity.getApplicationContext().getString(R.string.SMS_VERIFY_FAILED), false);
        } else {
            Log.e(TAG, "Got unrecognised customCode - " + customCode);
            if (this.activity.pDialog != null) this.activity.pDialog.dismiss();
            showModalDialogWithMessageAndErrordTitleAndGetBack(urlResponse.getCustomDescription());
        }
    }

    /**
     * The hosting activity must be a PinCodeActivity for this cast. phoneNumberFull is the prefix
     * followed by the national number, e.g. "45" and "12345678" give "4512345678". Values are
     * inserted unescaped.
     */
    private String getSmsVerificationSendData() {
        PinCodeActivity activity = ((PinCodeActivity)this.activity);
        return "{\"apiKey\":\"" + "YOUR_API_KEY" + "\"," +
                "\"phoneNumberNational\":\"" + SharedPreferenceHandler.getPhoneNumberNational(this.activity) + "\"," +
                "\"phoneCountryPrefix\":\"" + SharedPreferenceHandler.getCountryCodeText(this.activity) + "\"," +
                "\"phoneNumberFull\":\"" + SharedPreferenceHandler.getCountryCodeText(this.activity) + SharedPreferenceHandler.getPhoneNumberNational(this.activity) + "\"," +
                "\"verificationCode\":\"" + activity.pinCodeField.getText().toString() + "\"," +
                "\"deviceId\":\"" + SharedPreferenceHandler.getDeviceId(this.activity) + "\"}";
    }
}
