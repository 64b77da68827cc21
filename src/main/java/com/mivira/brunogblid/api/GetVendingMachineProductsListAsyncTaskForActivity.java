/*
 * Fetches the products of one vending machine and lists them. The machine id comes from the
 * calling activity's currentVendingMachineProductItemModel. On UR000, parseVendingMachineItemList
 * parses the record, and a VendingMachineProductsAdapter over the result is set on the activity's
 * productsListView. URE002, URE005 and unknown codes show the server's description through the
 * GetBack dialog. A parse failure shows a fixed string resource.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.Model.VendingMachineProductItemModel;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.VendingMachineProductsListActivity;
import com.mivira.brunogblid.adapters.VendingMachineProductsAdapter;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVendingMachineProductsListAsyncTaskForActivity extends
		BaseAsyncTaskForActivity {

	public GetVendingMachineProductsListAsyncTaskForActivity(
			BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	protected String getApiUrl() {
		// The machine id is appended to the path, so id 17 gives /user/vendingmachine/17. The
		// activity's currentVendingMachineProductItemModel must be set before the request is
		// built.
		return "/user/vendingmachine/"+((VendingMachineProductsListActivity)activity).currentVendingMachineProductItemModel.getVendingMachineId();
	}

	@Override
	protected String getHttpRequestType() {
		return "GET";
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
			// The header value is the version name with an "a" prefix. If the package lookup
			// fails, the header is left out.
			tempExtraHeaders.put("App-Version", "a" + versionName);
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

			Log.d(TAG, "Got UR000 code.");

			String record = response.getRecord();

			// If the record is empty or null, nothing happens: no adapter is set and no dialog is
			// shown.
			if (!TextUtils.isEmpty(record)) {

				try {

					List<VendingMachineProductItemModel> vendingMachineProductItemModelList = parseVendingMachineItemList(record);

					VendingMachineProductsAdapter mAdapter = new VendingMachineProductsAdapter(
							(VendingMachineProductsListActivity)activity, vendingMachineProductItemModelList);

					((VendingMachineProductsListActivity)activity).productsListView.setAdapter(mAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
					showModalDialogWithMessageAndErrordTitleAndGetBack(activity
							.getApplicationContext().getString(
									R.string.FAILED_PHONE_VERIFY));
				}
			}

		} else if (response.getCustomCode().equalsIgnoreCase("URE002")) {

			Log.d(TAG, "Got URE002 code.");

			
			// URE002 and URE005 are logged at debug level and end the same way as an unknown code,
			// which is logged as an error instead.
			showModalDialogWithMessageAndErrordTitleAndGetBack(response
					.getCustomDescription());

		} else if (response.getCustomCode().equalsIgnoreCase("URE005")) {

			Log.d(TAG, "Got URE005 code.");

			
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

	private List<VendingMachineProductItemModel> parseVendingMachineItemList(
			String jSONString) throws JSONException {

		List<VendingMachineProductItemModel> vendingMachineProductItemModelList = new ArrayList<VendingMachineProductItemModel>();

		// Expects {"items":[{"itemTypeId":5,"name":"...","price":2.5,"imageResourceUrl":"..."}]}.
		// If any item lacks a field, JSONException is thrown and the whole list fails, not just
		// that item.
		JSONArray jSONArray = new JSONObject(jSONString).getJSONArray("items");

		for (int x = 0; x < jSONArray.length(); x++) {

			JSONObject record = jSONArray.getJSONObject(x);

			long itemTypeId = record.getLong("itemTypeId");
			String productName = record.getString("name");
			double productPrice = record.getDouble("price");
			String productImageSourceUrl = record
					.getString("imageResourceUrl");

			// The constructor takes id, name, image URL and price, which is not the order in which
			// they are read.
			vendingMachineProductItemModelList
					.add(new VendingMachineProductItemModel(itemTypeId,
							productName, productImageSourceUrl, productPrice));
		}

		return vendingMachineProductItemModelList;
	}

}
