/*
 * Posts the user's legal-terms answer, built by TermsActivity.getLegalInfoSendData. On ULC00 it
 * sets the app state to "register", marks the terms as accepted, and then moves on. Where it goes
 * depends on the activity's comeFromValue. The SMS-verification, splash and update-or-register
 * origins open MainActivity, the profile origin only closes the screen, and the main-activity
 * origin opens QRCodeScanActivity. URE006 and unknown codes show the server's description through
 * the GetBack dialog.
 */
package com.mivira.brunogblid.api;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.MainActivity;
import com.mivira.brunogblid.QRCodeScanActivity;
import com.mivira.brunogblid.TermsActivity;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class LegalInfoUpdateAsyncTaskForActivity extends
		BaseAsyncTaskForActivity {

	public LegalInfoUpdateAsyncTaskForActivity(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	protected String getApiUrl() {
		return "/user/legalinfo";
	}

	@Override
	protected String getHttpRequestType() {
		return "POST";
	}

	@Override
	protected Map<String, String> getExtraHeaders() {

		Map<String, String> tempExtraHeaders = new HashMap<String, String>();

		try {
			PackageInfo pInfo = activity
					.getPackageManager()
					.getPackageInfo(
							activity.getApplicationContext().getPackageName(),
							0);
			String versionName = pInfo.versionName;
			tempExtraHeaders.put("App-Version", "a" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return tempExtraHeaders;
	}

	@Override
	protected String getJSONString() {
		// TermsActivity builds the whole body, so this task must be created with a TermsActivity.
		return ((TermsActivity) activity).getLegalInfoSendData();
	}

	@Override
	protected void onPostPositiveExecuteImplementation(UrlResponse response) {
		if (response.getCustomCode().equalsIgnoreCase("ULC00")) {

			Log.d(TAG, "Got ULC00 code.");
			// Both preferences are written before any navigation, so they are stored on every
			// origin path, including the profile path where only finish() runs.
			SharedPreferenceHandler.setAppState(activity,
					"register");
			SharedPreferenceHandler.setKeyUserIsLegalInfoChecked(activity,
					true);

			TermsActivity termsActivity = ((TermsActivity) activity);
			Intent i = null;
			// comeFromValue must be non-null, since equals is called on it. If it matches none of
			// the five origins, nothing is started and the terms screen stays open.
			if ((termsActivity.comeFromValue
					.equals(TermsActivity.ComeFrom.SMS_VERIFICATION_ASYNC_TASK))
					|| (termsActivity.comeFromValue
							.equals(TermsActivity.ComeFrom.SPLASH_ACTIVITY))
					|| (termsActivity.comeFromValue
							.equals(TermsActivity.ComeFrom.UPDATE_OR_REGISTER_ASYNC_TASK))) {
				i = new Intent(activity, MainActivity.class);
				// Calling finish() after startActivity removes the terms screen from the back
				// stack, so going back from MainActivity does not return to it.
				activity.startActivity(i);
				activity.finish();
			} else if (termsActivity.comeFromValue
					.equals(TermsActivity.ComeFrom.PROFILE_ACTIVITY)) {
				activity.finish();
			} else if (termsActivity.comeFromValue
					.equals(TermsActivity.ComeFrom.MAIN_ACTIVITY)) {
				i = new Intent(activity, QRCodeScanActivity.class);
				activity.startActivity(i);
				activity.finish();
			}

		} else if (response.getCustomCode().equalsIgnoreCase("URE006")) {

			Log.d(TAG, "Got URE006 code.");

			
			showModalDialogWithMessageAndErrordTitleAndGetBack(response
					.getCustomDescription());

		} else {

			Log.e(TAG,
					"Got unrecognised customCode - "
							+ response.getCustomCode());

			showModalDialogWithMessageAndErrordTitleAndGetBack(response
					.getCustomDescription());
		}
	}

	/**
	 * Adds the App-Version header to the given map in place and returns that same map. If the
	 * package lookup fails, the map is returned unchanged.
	 */
	private Map<String, String> addAppVersionExtraHeaders(
			Map<String, String> tempExtraHeaders) {
		try {
			PackageInfo pInfo = activity
					.getPackageManager()
					.getPackageInfo(
							activity.getApplicationContext().getPackageName(),
							0);
			String versionName = pInfo.versionName;
			tempExtraHeaders.put("App-Version", "a" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return tempExtraHeaders;
	}

}
