/*
 * Sends RegisterActivity's form as a PUT to either the user update or the user register endpoint,
 * chosen by the static RegisterActivity.checkflag. On UP001 or UP002 the user records from the
 * reply are saved. An update then shows a toast and closes the screen. A registration instead
 * stores the reply's cookie, saves the entered pin code, sets the app state, and opens
 * MainActivity or TermsActivity depending on whether legal info was already accepted. checkflag
 * must not change between the request and the reply, because both the URL and the reply handling
 * read it.
 */
package com.mivira.brunogblid.api;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.MainActivity;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.RegisterActivity;
import com.mivira.brunogblid.TermsActivity;
import com.mivira.brunogblid.Utils.AppConstant;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class UpdateOrRegisterAsyncTaskForActivity extends BaseAsyncTaskForActivity {	

	
	public UpdateOrRegisterAsyncTaskForActivity(BaseActivity activity) 
	{
		super(activity);
	}
	
   	@Override
   	protected String getApiUrl() 
   	{
   		RegisterActivity registerActivity = (RegisterActivity)activity;
   		
   		String subUrl = "";
   		// When checkflag is true the request is an update; when false it is a registration.
   		if (RegisterActivity.checkflag) {
   			subUrl = "/user/update";
   		} else {
   			subUrl = "/user/register";
   		}        
   		return subUrl;
   	}
	
   	@Override
   	protected String getHttpRequestType() {
   		return "PUT";
   	}		
	
	@Override
	protected String getJSONString() 
	{
		return getRegistrationSendData();				
	}

	@Override
	protected Map<String, String> getExtraHeaders() {
		Map<String, String> extraHeadersMap = new HashMap<String, String>();
		try {
			String versionName = activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName;
			String paramvalue = "a"+versionName;
			extraHeadersMap.put("App-Version", paramvalue);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return extraHeadersMap;				
	}
	
	@Override
	protected void onPostPositiveExecuteImplementation(UrlResponse result)
	{
		RegisterActivity registerActivity = (RegisterActivity)activity;
		String customCode = result.getCustomCode();
		// Both success codes are handled the same way, and a null code falls through to the else
		// branches.
		if ( (customCode != null) 
			 && ( (customCode.equalsIgnoreCase("UP001")) || 
			 	  (customCode.equalsIgnoreCase("UP002")) )
		   )	
		{		
			// The records are saved before the branch, so both update and registration keep the
			// returned user data.
			SharedPreferenceHandler.saveUserRecords(result,activity);
					
			if (RegisterActivity.checkflag) {
				Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.UPDATE_SUCCESS), Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				// The cookie is stored only when non-empty; an empty one is logged and
				// registration still goes on.
				final String headerCookie = result.getHeaderCookie();
				if (!TextUtils.isEmpty(headerCookie)) {
					ServiceProvider.setAppCookei(context, headerCookie);
				} else {
					Log.e(getClass().getName(), "headerCookie is empty");
				}
				Toast.makeText(activity.getApplicationContext(), activity.getApplicationContext().getString(R.string.REGISTER_SUCCESS), Toast.LENGTH_SHORT).show();
				// save the pin code for the future use
				SharedPreferenceHandler.setUserPassword(activity, registerActivity.pinCodeField.getText().toString());			      
				// Registration continues to one of two screens by the legal-info flag:
				// MainActivity with state "register", or TermsActivity with state "legalview".
				// finish() removes this screen from the back stack.
				if (SharedPreferenceHandler.getKeyUserIsLegalInfoChecked(activity))
				{
					// should switch to main activity
					SharedPreferenceHandler.setAppState(activity, "register");
					Intent i = new Intent(activity, MainActivity.class);
					activity.startActivity(i);
					activity.finish();
				}
				else
				{
					// should switch to License Popup
					SharedPreferenceHandler.setAppState(activity, "legalview");

					// Showing the License Popup
					Intent i = new Intent(activity, TermsActivity.class);
					// The extra tells TermsActivity that it was opened from this task.
					i.putExtra("COME_FROM_EXTRA_NAME", TermsActivity.ComeFrom.UPDATE_OR_REGISTER_ASYNC_TASK);
					activity.startActivity(i);
					activity.finish();					
				}					
			}
		}
		else if (customCode.equalsIgnoreCase("UPE002"))
		{
			Log.d(TAG, "Got UPE002 code.");					
			showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
		}					
		else
		{
			Log.e(TAG, "Got unrecognised customCode - " + customCode);					
			showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
		}
	}//onPostPositiveExecuteImplementation
	
	
	private String getRegistrationSendData()
	{
		RegisterActivity registerActivity = (RegisterActivity)activity;
		
		String genderValue = "0";
		
		// Gender is sent as a code: KEY_GENDER_MANN gives "1", KEY_GENDER_KVINNE gives "2", and
		// any other value gives "0".
		if(registerActivity.genderType == AppConstant.KEY_GENDER_MANN)
			genderValue = "1";
		else if(registerActivity.genderType == AppConstant.KEY_GENDER_KVINNE)
			genderValue = "2";
		else
			genderValue = "0"; 	
		
		// An update sends an empty pinCode; only registration sends the typed pin.
		String pinCodeTextValue = RegisterActivity.checkflag ? "" : registerActivity.pinCodeField.getText().toString();
		
		// Every value is sent as a quoted string, and cityId comes from the static
		// RegisterActivity.cityModel, which must be set before the task runs.
		return "{\"apiKey\":\"YOUR_API_KEY\"," +
						 "\"email\":\"" 				 + registerActivity.emailField.getText().toString().trim()   + "\"," +  
						 "\"phoneNumberNational\":\""    + registerActivity.phoneNumberHandler.getPhoneNumber() 	  + "\","  +
    		   	 		 "\"phoneCountryPrefix\":\""     + registerActivity.phoneNumberHandler.getCountryCode() 	  + "\","  +
    		   	 		 "\"cityId\":\"" 		 		 + RegisterActivity.cityModel.cityId						  + "\","  +   
    		   	 		 "\"deviceId\":\""  			 + SharedPreferenceHandler.getDeviceId(activity) + "\","  +
    		   	 		 "\"gender\":\"" 				 + genderValue 												  + "\","  +
    		   	 		 "\"pinCode\":\"" 		 		 + pinCodeTextValue + "\""  +
    		   	 		 "}";						
	}	
}
