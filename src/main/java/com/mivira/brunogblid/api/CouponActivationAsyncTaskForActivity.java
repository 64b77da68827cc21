/*
 * Posts the coupon code entered on CouponsListActivity to the value-coupon endpoint and handles
 * the result. On UR000 it shows a success toast and calls the activity's load(). URE009, URE002
 * and URE005 show the server's text through the dialog helper with false as its second argument.
 * Unknown codes use the GetBack variant of the dialog instead.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.CouponsListActivity;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CouponActivationAsyncTaskForActivity extends
		BaseAsyncTaskForActivity {

	public CouponActivationAsyncTaskForActivity(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	protected String getApiUrl() {
		return "/user/valuecoupons";
	}

	@Override
	protected String getHttpRequestType() {
		return "POST";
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
		// JSONObject.quote adds the surrounding quotes and escapes characters such as quotes and
		// backslashes. The code ABC123 gives {"couponCode":"ABC123"}, and a code containing a
		// quote stays valid JSON.
		return "{\"couponCode\":"+JSONObject.quote(((CouponsListActivity)activity).mCouponCode)+"}";
	}

	@Override
	protected void onPostPositiveExecuteImplementation(UrlResponse response) {
		String customCode = response.getCustomCode();

		// Matching ignores case, so "ur000" also counts as success.
		if (customCode.equalsIgnoreCase("UR000")) {

			Log.d(TAG, "Got UR000 Code");

			String mesRequestSuccess = activity.getApplicationContext()
					.getString(R.string.REQUEST_SUCCESS);

			Toast.makeText(activity.getApplicationContext(), mesRequestSuccess,
					Toast.LENGTH_LONG).show();

			((CouponsListActivity)activity).load();

		} else if (customCode.equalsIgnoreCase("URE009")) {

			Log.d(TAG, "Got URE009 Code");

			// All three known error codes are handled the same way; only the log line differs.
			// Unlike the fallback branch, they pass false to the dialog helper.
			showModalDialogWithMessageAndErrordTitle(response.getCustomDescription(), false);
		} else if (customCode.equalsIgnoreCase("URE002")) {

			Log.d(TAG, "Got URE002 Code");

			showModalDialogWithMessageAndErrordTitle(response.getCustomDescription(), false);
		} else if (customCode.equalsIgnoreCase("URE005")) {

			Log.d(TAG, "Got URE005 Code");
			showModalDialogWithMessageAndErrordTitle(response.getCustomDescription(), false);
		} else {
			Log.d(TAG, "Got unhandled Code - " + customCode);
			showModalDialogWithMessageAndErrordTitleAndGetBack(response
					.getCustomDescription());
		}
	}

}
