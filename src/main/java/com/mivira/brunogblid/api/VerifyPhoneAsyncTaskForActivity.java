/*
 * Posts the phone number entered in LoginActivity, with the device id, to the phone verification
 * endpoint along with an App-Version header. onPreExecute first stores the full number, national
 * number, country code text and country code id in shared preferences. On UR002 the app state
 * becomes "appStateVerify" and PinCodeActivity replaces the login screen. URE002, URE005 and
 * unknown codes show the server description, and an empty code shows the NULL_JSON error message.
 */
package com.mivira.brunogblid.api;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.LoginActivity;
import com.mivira.brunogblid.PinCodeActivity;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class VerifyPhoneAsyncTaskForActivity extends BaseAsyncTaskForActivity {	
	
	
	public VerifyPhoneAsyncTaskForActivity(BaseActivity activity) 
	{
		super(activity);
	}
	
   	@Override
   	protected String getApiUrl() 
   	{
           return "/user/verifyphone";
   	}
	
   	@Override
   	protected String getHttpRequestType() {
   		return "POST";
   	}
	
	/**
	 * Builds the JSON body with the api key, the national phone number,
	 * the country prefix and the device id.
	 */
	private String getVerifyPhoneSendData()
	{
		LoginActivity loginActivity = (LoginActivity)activity;
		// The values are concatenated as quoted strings, so national number 12345678 with prefix
		// 47 gives "phoneNumberNational":"12345678","phoneCountryPrefix":"47".
		return "{\"apiKey\":\"YOUR_API_KEY\"," +
							   "\"phoneNumberNational\":\"" + loginActivity.phoneNumberHandler.getPhoneNumber() 	 + "\","  +
		   	 		   	   "\"phoneCountryPrefix\":\""  + loginActivity.phoneNumberHandler.getCountryCode() 	 + "\","  +
		   	 		   	   "\"deviceId\":\""            + SharedPreferenceHandler.getDeviceId(activity) + "\""   +
		   	 		   	   "}";						
	}

	@Override
	protected String getJSONString() {
		return getVerifyPhoneSendData();
	}

	@Override
	protected Map<String, String> getExtraHeaders() {
		Map<String, String> extraHeadersMap = new HashMap<String, String>();
		try {
			String versionName = activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName;
			String paramvalue = "a"+versionName;
			extraHeadersMap.put("App-Version", paramvalue);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return extraHeadersMap;
	}

	@Override
	protected void onPostPositiveExecuteImplementation(UrlResponse result)
	{
		String customCode = result.getCustomCode();
		// A null or empty code counts as an unreadable reply and shows the NULL_JSON error
		// message.
		if (!TextUtils.isEmpty(customCode) ) {
			if (customCode.equalsIgnoreCase("UR002")) {
				Log.d(TAG, "Got UR002 code.");

				// The state is saved before PinCodeActivity starts, and finish() removes the login
				// screen so that back does not return to it.
				SharedPreferenceHandler.setAppState(activity, "appStateVerify");

				Intent i = new Intent(activity, PinCodeActivity.class);
				activity.startActivity(i);
				activity.finish();
			} else if (customCode.equalsIgnoreCase("URE002")) {
				Log.d(TAG, "Got URE002 code.");
				showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
			} else if (customCode.equalsIgnoreCase("URE005")) {
				Log.d(TAG, "Got URE005 code.");
				showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
			} else {
				Log.e(TAG, "Got unrecognised customCode - " + customCode);
				// Unrecognised codes are logged as errors but are shown to the user in the same
				// way as the named error codes.
				showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
			}
		} else {
			showModalDialogWithMessageAndErrordTitleAndGetBack(activity.getString(R.string.NULL_JSON_ERROR_MESSAGE));
		}
	}//onPostPositiveExecuteImplementation

	@Override
	protected void onPreExecute() {
		LoginActivity loginActivity = (LoginActivity)activity;
		//Save for the later use
		SharedPreferenceHandler.setFullPhoneNumber(activity, loginActivity.phoneNumberHandler.getFullPhoneNumber());
		SharedPreferenceHandler.setPhoneNumberNational(activity, loginActivity.phoneNumberHandler.getPhoneNumber());
		SharedPreferenceHandler.setCountryCodeText(activity, loginActivity.phoneNumberHandler.getCountryCode());
		SharedPreferenceHandler.setCountryCodeID(activity, loginActivity.phoneNumberHandler.getCountryCodeID());
	}
}//VerifyPhoneAsyncTaskForActivity
