/*
 * Posts the current sunbed's id from TimeSetActivity to the sunbed amount endpoint, with an
 * App-Version header, and fills that activity's labels from the reply. On an SBR000 code with a
 * usable record, the record is parsed into a new SunbedModel stored on the activity. From that
 * model the code derives the price label, the price per second and the time left from the previous
 * purchase. Any other code, or an empty record, shows the invisible dummy panel and then either
 * the server's description in a dialog or the activity's not-found view. The activity's
 * sunbedModel must already be set before the request, because the body reads its id.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.Model.SunbedModel;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.TimeSetActivity;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SunbedAmountAsyncTaskForActivity extends BaseAsyncTaskForActivity {	

	public SunbedAmountAsyncTaskForActivity(BaseActivity activity) 
	{
		super(activity);
	}
	
   	@Override
   	protected String getApiUrl() 
   	{
           return "/sunbed/sunbedamount";
   	}
	
   	@Override
   	protected String getHttpRequestType() {
   		return "POST";
   	}

	@Override
	protected String getJSONString() 
	{
		// The body is built by concatenation, so sunbed id 17 gives {"sunbedId":"17"}; the cast
		// means this task works only when started from a TimeSetActivity.
		return "{\"sunbedId\":\"" 	  + ((TimeSetActivity)activity).sunbedModel.getSunbedId()  + "\"}";
	}

	@Override
	protected Map<String, String> getExtraHeaders() {
		Map<String, String> extraHeadersMap = new HashMap<String, String>();
		try {
			// The header value is the version name with "a" in front, so version 2.3 gives "a2.3";
			// if the package lookup fails, the empty map is returned and the request goes without
			// this header.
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
		
		// These views are read once up front so that every branch below can use them.
		final TimeSetActivity timeSetActivity = (TimeSetActivity)activity;
		final TextView locationname   = timeSetActivity.locationname;
		final TextView minuteLabel    = timeSetActivity.minuteLabel;
		final TextView secondLabel    = timeSetActivity.secondLabel;
		final TextView amountLabel    = timeSetActivity.amountLabel;
		final LinearLayout mLlInvisibleDummyPanel = timeSetActivity.mLlInvisibleDummyPanel;

		
		String customCode = result.getCustomCode();
		if ( customCode.equalsIgnoreCase("SBR000") )
		{
			Log.d(TAG, "Got SBR000 Code");
			
			String jsonString = result.getRecord();
			
			// The record also counts as absent when it is the literal text "null", which is how a
			// JSON null can arrive as a string.
			if ( (jsonString != null) && (!jsonString.equals("")) && (!jsonString.equals("null")))
			{
				// This replaces the activity's sunbedModel with the parsed record, so the reads
				// below see the server's values; a parse failure shows the error dialog and
				// returns before any label changes.
				if (!saveSunbedModel(result)) {
					showModalDialogWithNULL_JSON_ERROR_MESSAGEAndErrordTitleAndGetBack();
					return;
				}
				
				int roomNumber 				  = timeSetActivity.sunbedModel.getSunBedRoomNumber();
				String sunBedTypeName  		  = timeSetActivity.sunbedModel.getSunBedTypeName();
				String priceMinuteDefault     = timeSetActivity.sunbedModel.getPriceMinuteDefault();
				int sunbath_previous_purchaseAmount = timeSetActivity.sunbedModel.getSunbath_previous_purchase_amount();
				String sunBedTypeAmount = timeSetActivity.sunbedModel.getSunBedTypeAmount();
				
				// put the sunbath unit name
				locationname.setText(timeSetActivity.sunbedModel.getSunbedName()); 

				// put the sunbath room number
				timeSetActivity.roomName.setText(activity.getResources().getString(R.string.a29)+ roomNumber + " - " + sunBedTypeName);
						
				// put the sunbed time in the price label
				String[] priceTime = sunBedTypeAmount.split(":");
				// sunBedTypeAmount is "min:sec" or just seconds, so "2:30" gives 2 m 30 s and "90"
				// gives 0 m 90 s; any other split leaves both at zero and only logs, and a
				// non-numeric part makes parseInt throw.
				int sunBedAmountSec = 0 ;
				int sunBedAmountMin = 0 ;
				if(priceTime.length == 2){
				   sunBedAmountMin = Integer.parseInt(priceTime[0].trim());
				   sunBedAmountSec = Integer.parseInt(priceTime[1].trim());
				}else if(priceTime.length == 1){
					sunBedAmountSec = Integer.parseInt(priceTime[0].trim());
				}else{
					Log.e(SunbedAmountAsyncTaskForActivity.class.getName(), "Got incorrect data from the server. Field name - sunbedTypeAmount");
				}
				timeSetActivity.sunbedPriceLabel.setText(priceMinuteDefault.trim() + "kr - " +  sunBedAmountMin + "m " + sunBedAmountSec + "s");
				// The price per second is the default price over the total seconds: price 20 for
				// "2:30" gives 20/150 ≈ 0.1333. The cast to double before dividing keeps the
				// fraction.
				timeSetActivity.sunCenterPricePerSecond = (double)Integer.parseInt(priceMinuteDefault.trim())/(sunBedAmountMin*60 + sunBedAmountSec);
				
				// show the amount and the time it buys
				amountLabel.setText(activity.getResources().getString(R.string.a23) + sunbath_previous_purchaseAmount);
				// These are the seconds bought by the previous purchase, rounded up. An amount of
				// 10 at 20/150 per second gives 75 s, shown as 1 minute and 15 seconds.
				int leftTimeSec = (int)Math.ceil(sunbath_previous_purchaseAmount / timeSetActivity.sunCenterPricePerSecond);
				int leftTimeMin = leftTimeSec/60;
				minuteLabel.setText(leftTimeMin + activity.getResources().getString(R.string.a24));
				secondLabel.setText((leftTimeSec-leftTimeMin*60) + activity.getResources().getString(R.string.a25));

				// Stored on the activity so that the selected time starts from the time already
				// paid for.
				timeSetActivity.currentlySelectedTimeInSeconds = leftTimeSec;				
			}
			else
			{
				// The fallback is the same here as for every error code: reveal the panel, then
				// show either the server text or the not-found view.
				mLlInvisibleDummyPanel.setVisibility(View.VISIBLE);
				if(!result.getCustomDescription().isEmpty()) // show the message from server via modal dialog
				{
					activity.showModalDialogAndGetBack(result.getCustomDescription());
				}
				else // show our default message
				{
					timeSetActivity.openNotFound();
				}
			}					
		}
		else if (customCode.equalsIgnoreCase("SBRE0002"))
		{
			// SBRE0002, SBRE005, SBRE006 and any unlisted code all run the same fallback; only the
			// logged text differs.
			Log.d(TAG, "Got SBRE0002 Code");
			mLlInvisibleDummyPanel.setVisibility(View.VISIBLE);
			if(!result.getCustomDescription().isEmpty()) // show the message from server via modal dialog
			{
				activity.showModalDialogAndGetBack(result.getCustomDescription());
			}
			else // show our default message
			{
				timeSetActivity.openNotFound();
			}
		}
		else if (customCode.equalsIgnoreCase("SBRE005"))
		{
			Log.d(TAG, "Got SBRE005 Code");			
	
			mLlInvisibleDummyPanel.setVisibility(View.VISIBLE);
			if(!result.getCustomDescription().isEmpty()) // show the message from server via modal dialog
			{
				activity.showModalDialogAndGetBack(result.getCustomDescription());
			}
			else // show our default message
			{
				timeSetActivity.openNotFound();
			}				
		}
		else if (customCode.equalsIgnoreCase("SBRE006"))
		{
			Log.d(TAG, "Got SBRE006 Code");	
			
			mLlInvisibleDummyPanel.setVisibility(View.VISIBLE);
			if(!result.getCustomDescription().isEmpty()) // show the message from server via modal dialog
			{
				activity.showModalDialogAndGetBack(result.getCustomDescription());
			}
			else // show our default message
			{
				timeSetActivity.openNotFound();
			}							
		}			
		else
		{
			// Unknown codes are logged with their value and handled like the named error codes.
			Log.d(TAG, "Got unhandled Code - " + customCode);	

			mLlInvisibleDummyPanel.setVisibility(View.VISIBLE);
			if(!result.getCustomDescription().isEmpty()) // show the message from server via modal dialog
			{
				activity.showModalDialogAndGetBack(result.getCustomDescription());
			}
			else // show our default message
			{
				timeSetActivity.openNotFound();
			}
		}
	}//onPostPositiveExecuteImplementation
	


	/**
	 * This method set the saved SunbedModel object in the activity object so that we can use the information 
	 * in any of the methods.
	 * @param result
	 * @return false when the record could not be read
	 */
	private boolean saveSunbedModel(UrlResponse result)
	{
		// The record is parsed again here, and true is returned only when both the JSONObject and
		// the SunbedModel are built without a JSONException.
		String jsonString = result.getRecord();
		TimeSetActivity timeSetActivity = (TimeSetActivity)activity;
		try 
		{
			JSONObject sunbedJsonObject = new JSONObject(jsonString);
			timeSetActivity.sunbedModel = new SunbedModel(sunbedJsonObject);		
			return true;
		}
		catch (JSONException e) 
		{
			// On failure the activity keeps its previous sunbedModel, and false tells the caller
			// to show the error dialog.
			e.printStackTrace();
			return false;
		}		
	}	
}//SunbedAmountAsyncTaskForActivity
