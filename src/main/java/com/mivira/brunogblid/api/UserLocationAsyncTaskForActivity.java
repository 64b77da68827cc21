/*
 * Posts AdsActivity's latitude and longitude to the user location endpoint, with the stored phone
 * number, device id and App-Version as headers. On UR000 it starts a
 * BannerImageAsyncTaskForActivity for the same activity; other codes show the server description
 * in an error dialog. The activity must be an AdsActivity with mLatitude and mLongitude set before
 * the task runs.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageManager;

import com.mivira.brunogblid.AdsActivity;
import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class UserLocationAsyncTaskForActivity extends BaseAsyncTaskForActivity {	

	
	public UserLocationAsyncTaskForActivity(BaseActivity activity) 
	{
		super(activity);
	}
	
   	@Override
   	protected String getApiUrl() 
   	{
           return "/user/location";
   	}
	
   	@Override
   	protected String getHttpRequestType() {
   		return "POST";
   	}

	@Override
	protected String getJSONString() 
	{
		return getGeoLocationSendData(((AdsActivity)activity).mLatitude,((AdsActivity)activity).mLongitude);				
	}

	@Override
	protected Map<String, String> getExtraHeaders() {
		return getLegalInfoExtraHeaders();
	}
	
	@Override
	protected void onPostPositiveExecuteImplementation(UrlResponse result)
	{
		String customCode = result.getCustomCode();
		if (customCode.equalsIgnoreCase("UR000"))
		{
			// Banner loading starts only after the server has accepted the location.
			BannerImageAsyncTaskForActivity imageLoaderTask = new BannerImageAsyncTaskForActivity(activity);
			imageLoaderTask.execute();
		} else {// error
			showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
		}
		
	}//onPostPositiveExecuteImplementation

	private String getGeoLocationSendData(double mLatitude, double mLongitude) {
		// The coordinates are sent as quoted strings with a fixed gpsMode, so lat 1.5 and lng 2.25
		// give {"lat":"1.5","lng":"2.25","gpsMode":"NORMAL_ACCURACY"}.
		StringBuilder sb = new StringBuilder(50).append("{\"lat\":\"").append(mLatitude).append("\",")
				.append("\"lng\":\"").append(mLongitude).append("\",")
				.append("\"gpsMode\":\"NORMAL_ACCURACY\"}");
		return sb.toString();
	}
	
	private Map<String, String> getLegalInfoExtraHeaders()
	{
		Map<String, String> extraHeadersMap = new HashMap<String, String>();
		
		// The user is identified by the stored full phone number and device id; App-Version is
		// added afterwards and is left out if the package lookup fails.
		extraHeadersMap.put("X-AUTH-PHONE", SharedPreferenceHandler.getFullPhoneNumber(activity));
		extraHeadersMap.put("X-AUTH-DEVICEID", SharedPreferenceHandler.getDeviceId(activity));
		
		try {
			String versionName = activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName;
			String paramvalue = "a"+versionName;
			extraHeadersMap.put("App-Version", paramvalue);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return extraHeadersMap;		
	}
}//UserLocationAsyncTaskForActivity
