/*
 * Asks the server whether the user, identified by the stored national phone number, has accepted
 * the legal terms, and stores the answer. UL000 stores true and UL001 stores false in shared
 * preferences. In both cases the progress dialog is dismissed and TermsActivity is told to update
 * its agree flag and open its web view. URE005 and unknown codes show the server's description
 * through the GetBack dialog.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.TermsActivity;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class LegalInfoStatusAsyncTaskForActivity extends BaseAsyncTaskForActivity {

	public LegalInfoStatusAsyncTaskForActivity(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	protected String getApiUrl() {
		// The number goes into the path, so a stored number 12345678 gives
		// /user/legalinfo/12345678.
		return "/user/legalinfo/"+SharedPreferenceHandler.getPhoneNumberNational(activity);
	}

	@Override
	protected String getHttpRequestType() {
		return "GET";
	}

	@Override
	protected Map<String, String> getExtraHeaders() {

		Map<String, String> tempExtraHeaders = new HashMap<String, String>();
		
		try {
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
		return null;
	}

	@Override
	protected void onPostPositiveExecuteImplementation(UrlResponse response) {
		// Codes here are compared with equals, so case must match exactly: "ul000" would fall to
		// the unrecognised-code branch.
		if (response.getCustomCode().equals("UL000")) {

			Log.d(TAG, "Got UL000 code.");
			SharedPreferenceHandler.setKeyUserIsLegalInfoChecked(activity, true);
			
			activity.pDialog.dismiss();
			((TermsActivity)activity).updateAgreeFlagAndLaunchWebView();
			
		} else if (response.getCustomCode().equals("UL001")) {

			Log.d(TAG, "Got UL001 code.");
			// UL001 differs from UL000 only in the flag stored; the dialog and activity steps are
			// the same.
			SharedPreferenceHandler.setKeyUserIsLegalInfoChecked(activity, false);
			
			activity.pDialog.dismiss();
			((TermsActivity)activity).updateAgreeFlagAndLaunchWebView();
			
		} else if (response.getCustomCode().equals("URE005")) {

			Log.d(TAG, "Got URE005 code.");
			
			showModalDialogWithMessageAndErrordTitleAndGetBack(response.getCustomDescription());
			
		} else {
			Log.e(TAG, "Got unrecognised customCode - "+response.getCustomCode());
			showModalDialogWithMessageAndErrordTitleAndGetBack(response.getCustomDescription());
		}
	}

}
