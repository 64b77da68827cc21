/*
 * Sends the PIN held by the change-PIN screen to the server as a POST and handles the result code.
 * The base task calls the getters below to build the request, then passes the parsed response to
 * onPostPositiveExecuteImplementation. On UPC000 the returned user records are stored and the
 * screen closes; any other code shows the server's description in an error dialog.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.ChangePinKodeActivity;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class ChangePinKodeAsyncTaskForActivity extends BaseAsyncTaskForActivity {
	
	public static final String TAG = ChangePinKodeAsyncTaskForActivity.class.getSimpleName();
	public ChangePinKodeAsyncTaskForActivity(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	protected String getApiUrl() {
		return "/user/changepin";
	}

	@Override
	protected String getHttpRequestType() {
		return "POST";
	}

	@Override
	protected Map<String, String> getExtraHeaders() {
		Map<String, String> tempExtraHeaders = new HashMap<String, String>();
		try {
			// Flag 0 asks only for basic package info. The version name is sent as App-Version
			// with an "a" prefix, so version 2.1 is sent as "a2.1". If the lookup throws, the
			// header is left out and an empty map is returned.
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
			String versionName = pInfo.versionName;
			tempExtraHeaders.put("App-Version", "a"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return tempExtraHeaders;
	}

	@Override
	protected String getJSONString() {
		// The body is a single-field object such as {"pincode":"1234"}. Because of the cast, this
		// task must be created with a ChangePinKodeActivity.
		return "{\"pincode\":\""+((ChangePinKodeActivity)activity).mVerifyPinKode+"\"}";
	}

	@Override
	protected void onPostPositiveExecuteImplementation(UrlResponse response) {
		// UPCE001 and unknown codes both end in the same dialog with the server's text; only the
		// unknown code is also logged as an error.
		if ("UPC000".equalsIgnoreCase(response.getCustomCode())) {
			SharedPreferenceHandler.saveUserRecords(response, activity);
			activity.finish();
		} else if (response.getCustomCode().equalsIgnoreCase("UPCE001")) {
		
			showModalDialogWithMessageAndErrordTitleAndGetBack(response.getCustomDescription());
		
		} else {
			Log.e(TAG, "Got unrecognised customCode - "+response.getCustomCode());
			showModalDialogWithMessageAndErrordTitleAndGetBack(response.getCustomDescription());
		}
	}

}
