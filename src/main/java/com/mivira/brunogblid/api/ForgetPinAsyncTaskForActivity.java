/*
 * Requests a PIN reset with a GET that sends only the app-version header and no body. On UPC000 it
 * asks the calling PinCodeEditActivity to open its new-PIN popup in email-confirm mode. Any other
 * code shows the server's description in an error dialog.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.PinCodeEditActivity;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class ForgetPinAsyncTaskForActivity extends BaseAsyncTaskForActivity {

	public ForgetPinAsyncTaskForActivity(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	protected String getApiUrl() {
		return "/user/forgetpin";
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

		// The constant comes first in the comparison, so a null custom code goes to the else
		// branch instead of throwing.
		if ("UPC000".equalsIgnoreCase(response.getCustomCode())) {

			//Show popup for getting new pin
			((PinCodeEditActivity)activity).showLagNyPinKodePopup(PinCodeEditActivity.POPUP_TYPE_EMAIL_CONFIRM);

		} else {
			showModalDialogWithMessageAndErrordTitleAndGetBack(response
					.getCustomDescription());
		}
	}

}
