/*
 * Fetches the city list with a GET whose headers carry the stored phone number, the device id and
 * the app version, then fills the list view of the calling CityListViewActivity. Each city object
 * in the response record becomes a CityModel, and its name is appended to the activity's
 * cityNameList. A CityAdapter built over those names is set on the list view. The inner adapter
 * maps each position to one name in a plain string array and reuses recycled row views. Error
 * codes and JSON failures end in an error dialog.
 */
package com.mivira.brunogblid.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.CityListViewActivity;
import com.mivira.brunogblid.Model.CityModel;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListAsyncTaskForActivity extends BaseAsyncTaskForActivity {

	public CityListAsyncTaskForActivity(BaseActivity baseActivity) {
		super(baseActivity);
	}

	@Override
	protected String getApiUrl() {
		return "/user/cities";
	}

	@Override
	protected String getHttpRequestType() {
		return "GET";
	}

	@Override
	protected Map<String, String> getExtraHeaders() {
		return getCitiesExtraHeaders();
	}

	@Override
	protected String getJSONString() {
		// No request body is built for this GET.
		return null;
	}

	@Override
	protected void onPostPositiveExecuteImplementation(UrlResponse response) {
		// On C003 the record is a JSON array such as [{"name":"X","id":3,"countyid":1}]. A missing
		// key or a wrong type throws JSONException, which stops the loop; cities added before that
		// point stay in the activity's lists.
		if(response.getCustomCode().equalsIgnoreCase("C003")){
			try {
				JSONArray jsonarr = new JSONArray(response.getRecord());
				for(int i =0; i<jsonarr.length(); i++){
					JSONObject jsonobj = jsonarr.getJSONObject(i);
					CityModel cityModel = new CityModel(jsonobj.getString("name"), jsonobj.getInt("id"), jsonobj.getInt("countyid"));
					CityListViewActivity cityListViewActivity = (CityListViewActivity)activity;
					// Both lists are appended in step, so index i in cityList and index i in
					// cityNameList refer to the same city. This task never clears either list, so
					// new entries are added after whatever the activity already holds.
					cityListViewActivity.cityList.add(cityModel);
					cityListViewActivity.cityNameList.add(jsonobj.getString("name"));
					// Each pass makes a new adapter from an array snapshot of the names gathered
					// so far, so the adapter set on the last pass holds every parsed name.
					CityAdapter cityAdapter = new CityAdapter(activity, cityListViewActivity.cityNameList.toArray(new String[cityListViewActivity.cityNameList.size()]));
					cityListViewActivity.listView.setAdapter(cityAdapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("CityListViewActivity","error occured while getting LegalInfoGet code");
				showModalDialogWithNULL_JSON_ERROR_MESSAGEAndErrordTitleAndGetBack();
			}
		}else if (response.getCustomCode().equalsIgnoreCase("CE002")) {
			showModalDialogWithMessageAndErrordTitleAndGetBack(response.getCustomDescription());
		}else {
			Log.e(TAG, "Got unrecognised customCode - " + response.getCustomCode());
			showModalDialogWithMessageAndErrordTitleAndGetBack(response.getCustomDescription());
		}
	}
	
	private Map<String, String> getCitiesExtraHeaders() {
		Map<String, String> tempExtraHeaders = new HashMap<String, String>();

		// Both auth values are read from shared preferences through SharedPreferenceHandler at the
		// moment the request is built.
		tempExtraHeaders.put("X-AUTH-PHONE", SharedPreferenceHandler.getFullPhoneNumber(activity));
		tempExtraHeaders.put("X-AUTH-DEVICEID", SharedPreferenceHandler.getDeviceId(activity));

		try {
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
			String versionName = pInfo.versionName;
			tempExtraHeaders.put("App-Version", "a"+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return tempExtraHeaders;
	}
	
	/**
	 * Item ids are simply the positions, and getItem returns the name string. The array is fixed
	 * when the adapter is built, so showing new names needs a new adapter.
	 */
	class CityAdapter extends BaseAdapter{
		String [] data;
		private LayoutInflater inflater = null;
		Context context;
		
		public CityAdapter(Context context, String[] dataArr) {
			this.context = context;
			data = dataArr;
			// The inflater is looked up once per adapter rather than once per row.
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		}

		public int getCount() {
			return data.length;
		}

		public Object getItem(int position) {
			return data[position];
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;  
			if(convertView==null)  // inflate a new row if none is recycled
				view = inflater.inflate(R.layout.list_item_city_list_row, null); 
		  
			// The row layout must contain a TextView with id cityname. A recycled row still shows
			// its old text until the text is overwritten on the next line.
			TextView textView = (TextView)view.findViewById(R.id.cityname);  
		  
			textView.setText(data[position]);  

			return view;
		}
	}
	

}
