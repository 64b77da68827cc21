/*
 * Sends the map activity's current coordinates to the user location endpoint, with
 * SunbedMapActivity's legal-info headers plus an App-Version header. On UR000 it asks the activity
 * to load the nearest sun centers' geo data when a network is available, and otherwise shows a
 * centered long toast. Any other code shows the server description in an error dialog. The task
 * must be started from a SunbedMapActivity whose lat and lng are already set.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.SunbedMapActivity;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.Map;

public class SunbedMapActivityUserLocationAsyncTaskForActivity extends BaseAsyncTaskForActivity {	
	
	public SunbedMapActivityUserLocationAsyncTaskForActivity(BaseActivity activity) 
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
	protected String getJSONString() {
		// The JSON body comes from the activity's own builder, fed with the activity's lat and
		// lng.
		return ((SunbedMapActivity)activity).getGeoLocationSendData(((SunbedMapActivity)activity).lat,((SunbedMapActivity)activity).lng);
	}

	@Override
	protected Map<String, String> getExtraHeaders() {
		// The activity's header map is passed in and App-Version is added to that same map, so the
		// map returned is the one the activity built.
		return getExtraHeaders(((SunbedMapActivity)activity).getLegalInfoExtraHeaders());
	}		
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}	

	@Override
	protected void onPostPositiveExecuteImplementation(UrlResponse result) 
	{	
		String customCode = result.getCustomCode();
		if (customCode.equalsIgnoreCase("UR000"))
		{
			// The location has already been accepted at this point; network availability only
			// decides between loading the nearest centers and showing the toast.
			if ( ServiceProvider.isNetworkAvailable(activity) ) {
				((SunbedMapActivity) activity).loadSunCentersGeoData(SunbedMapActivity.GEO_DATA_NEAREST);
			} else {
				final String toastMessage = activity.getString(R.string.NETWORK_CONNECTION_ERROR);

				final Toast toast = Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} 
		else 
		{
			showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
		}		
	}//onPostPositiveExecuteImplementation
	
	private Map<String, String> getExtraHeaders(Map<String, String> extraHeaders)
	{
		try {
			// The version name gets the same "a" prefix; if the lookup fails, the map goes out
			// without App-Version.
			String versionName = activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName;
			String paramvalue = "a"+versionName;
			extraHeaders.put("App-Version", paramvalue);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return extraHeaders;		
	}
}//SunbedMapActivityUserLocationAsyncTaskForActivity
