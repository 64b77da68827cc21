/*
 * Loads the user's value coupons with a GET and shows them in the calling CouponsListActivity.
 * parseValueCouponList turns the response record into ValueCouponModel objects, which feed a
 * CouponsAdapter set on the activity's couponsListView. An empty record or a parse failure ends in
 * an error dialog. URE002 and URE005 are only logged.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.CouponsListActivity;
import com.mivira.brunogblid.Model.ValueCouponModel;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.adapters.CouponsAdapter;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponsListAsyncTaskForActivity extends
		BaseAsyncTaskForActivity {

	public GetCouponsListAsyncTaskForActivity(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	protected String getApiUrl() {
		return "/user/valuecoupons";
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
		if (response.getCustomCode().equalsIgnoreCase("UR000")) {

			//Get record data and show the coupons list
			String record = response.getRecord();

			// TextUtils.isEmpty is true for both null and "", so either case goes to the else
			// branch and shows the server's description.
			if (!TextUtils.isEmpty(record)) {

				try {

					List<ValueCouponModel> valueCouponModelList = parseValueCouponList(record);

					CouponsAdapter mOffersAdapter = new CouponsAdapter(
							(CouponsListActivity) activity, valueCouponModelList);

					((CouponsListActivity) activity).couponsListView.setAdapter(mOffersAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the dialog shows the FAILED_PHONE_VERIFY string resource,
					// not the server's description.
					showModalDialogWithMessageAndErrordTitleAndGetBack(activity
							.getApplicationContext().getString(
									R.string.FAILED_PHONE_VERIFY));
				}
			} else {

				showModalDialogWithMessageAndErrordTitleAndGetBack(response
						.getCustomDescription());
			}

		} else if (response.getCustomCode().equalsIgnoreCase("URE002")) {

			// These two codes only write a debug log. No dialog is shown, and the list view's
			// adapter is left as it was.
			Log.d(TAG, "Got URE002 Code");

			
		} else if (response.getCustomCode().equalsIgnoreCase("URE005")) {

			Log.d(TAG, "Got URE005 Code");

			
		} else {

			Log.d(TAG, "Got unhandled Code - " + response.getCustomCode());

			showModalDialogWithMessageAndErrordTitleAndGetBack(response
					.getCustomDescription());
		}
	}

	private List<ValueCouponModel> parseValueCouponList(String jSONString)
			throws JSONException {
		
		// Expects an object holding a "coupons" array, for example
		// {"coupons":[{"couponCode":"A1","amount":50.0,"validUntil":"..."}]}. A missing key or a
		// wrong type throws JSONException to the caller, and the partly built list is dropped. An
		// empty array gives an empty list.
		List<ValueCouponModel> valueCouponModelList = new ArrayList<ValueCouponModel>();
		JSONArray jSONArray = new JSONObject(jSONString)
				.getJSONArray("coupons");

		for (int x = 0; x < jSONArray.length(); x++) {

			JSONObject record = jSONArray.getJSONObject(x);

			String couponCode = record.getString("couponCode");
			double couponAmount = record.getDouble("amount");
			String couponValidUntil = record.getString("validUntil");
			// A JSON null in validUntil comes back from getString as the text "null", so it is
			// replaced here with the placeholder " - ".
			if(couponValidUntil.equals("null")){
				couponValidUntil = " - ";
			}

			// The constructor takes validUntil, amount and code, which is not the order in which
			// they are read above.
			valueCouponModelList.add(new ValueCouponModel(couponValidUntil, couponAmount, couponCode));

		}

		return valueCouponModelList;
	}

}
