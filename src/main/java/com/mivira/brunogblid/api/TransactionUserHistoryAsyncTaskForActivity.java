/*
 * Fetches the user's receipts for the month shown in ReceiptHistoryActivity and feeds them into
 * the activity's calendar. Before the request, a non-cancelable progress dialog appears unless
 * mEventsMap already has an entry for the current year and month. On TR000 each element of the
 * returned JSON array becomes a Receipt passed to updateUserPurchaseEvents. After that the year or
 * month calendar view is reset and the dialog is cancelled. Error codes show the server
 * description, and an empty code shows a short toast.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.Model.Receipt;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.ReceiptHistoryActivity;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionUserHistoryAsyncTaskForActivity extends BaseAsyncTaskForActivity 
{
	public TransactionUserHistoryAsyncTaskForActivity(BaseActivity activity) {
		super(activity);
	}
	
   	@Override
   	protected String getApiUrl() 
   	{
           return "/transactions/history/user/all";
   	}
	
   	@Override
   	protected String getHttpRequestType() {
   		return "POST";
   	}	
	   
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		ReceiptHistoryActivity receiptHistoryActivity = (ReceiptHistoryActivity)activity;
		// The cache key is the year, "+" and currentMonth as stored, so year Y with currentMonth 4
		// is "Y+4"; a present key means the month is already loaded, so no dialog is shown.
		if (!receiptHistoryActivity.mEventsMap.containsKey(("" + receiptHistoryActivity.currentYear + "+" + receiptHistoryActivity.currentMonth))) {
			receiptHistoryActivity.pDialog.setMessage(activity.getResources().getString(R.string.loading_message));
			receiptHistoryActivity.pDialog.setCancelable(false);
			receiptHistoryActivity.pDialog.show();
		}
	}

	@Override
	protected String getJSONString() {

		ReceiptHistoryActivity receiptHistoryActivity = (ReceiptHistoryActivity)activity;
		
		String userId = SharedPreferenceHandler.getUserId(activity);

		// currentMonth is stored one lower than the month sent, so 0 goes out as 1; the year is
		// sent unchanged.
		int month = receiptHistoryActivity.currentMonth + 1;
		int year  = receiptHistoryActivity.currentYear;
		
		return receiptHistoryActivity.getUrlSendData(userId, month, year);
	}
	
	@Override
	protected Map<String, String> getExtraHeaders() 
	{
		Map<String, String> extraHeadersMap = new HashMap<String, String>();
		try 
		{
			String versionName = activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName;
			String paramvalue = "a"+versionName;
			extraHeadersMap.put("App-Version", paramvalue);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return extraHeadersMap;				
	}
	
	@Override
	protected void onPostPositiveExecuteImplementation(UrlResponse result) 
	{		
		String jsonArrayString  = result.getRecord();
		String customCode = result.getCustomCode();
		
		ReceiptHistoryActivity receiptHistoryActivity = (ReceiptHistoryActivity)activity;		

		// A null or empty code skips every dialog and only shows a short toast.
		if (!TextUtils.isEmpty(customCode)) {
			
			if (customCode.equalsIgnoreCase("TR000")) {
				Log.d(TAG, "Got TR000 code.");
				
				// TR000 with an empty record shows the NULL_JSON error dialog instead of parsing.
				if (!TextUtils.isEmpty(jsonArrayString)) {
					
					try {
						JSONArray jsonArray = new JSONArray(jsonArrayString);

						int jArrayLen = jsonArray.length();
						
						// Receipts are handed over one at a time, so a malformed element throws
						// into the catch after the earlier elements have already been applied.
						for (int i = 0; i < jArrayLen; i++) {
							JSONObject jObj = jsonArray.getJSONObject(i);
							receiptHistoryActivity.updateUserPurchaseEvents(new Receipt(jObj));
						}

						// The year swipe view resets with its year-change routine; any other view
						// type resets the month calendar.
						if(receiptHistoryActivity.mSweipViewType == ReceiptHistoryActivity.SWEIP_TYPE_YEAR_VIEW) {
							receiptHistoryActivity.resetCalenderViewAfterYearChange();
						} else {
							receiptHistoryActivity.resetCalenderView();
						}

						// The dialog is cancelled only after the calendar views have been reset.
						receiptHistoryActivity.pDialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
						showModalDialogWithNULL_JSON_ERROR_MESSAGEAndErrordTitleAndGetBack();
					} 
				}
				else
				{
					showModalDialogWithMessageAndErrordTitleAndGetBack(activity.getString(R.string.NULL_JSON_ERROR_MESSAGE));
				}
			} else if (customCode.equalsIgnoreCase("TRE005")) 	{
				Log.d(TAG, "Got TRE005 code.");	
				showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
			} else if (customCode.equalsIgnoreCase("TRE006")) {
				Log.d(TAG, "Got TRE006 code.");								
				showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
			} else {
				// Codes other than TR000 all show the server's description; the two named ones
				// only add a log line.
				showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
			}
			
		}
		else
		{
			Toast.makeText(activity, activity.getResources().getString(R.string.transaction_history_load_failed), Toast.LENGTH_SHORT).show();
		}
	}

}//TransactionUserHistoryAsyncTaskForActivity
