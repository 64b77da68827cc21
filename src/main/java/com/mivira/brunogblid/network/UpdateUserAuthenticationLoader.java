/*
 * Logs the stored user in again in the background and reports the result to a listener on the main
 * thread. The login body is built from the phone number, country prefix and device id held in
 * shared preferences, and is posted together with a hash of that body. Only code UL000 counts as
 * success; then the session cookie and user records from the reply are saved. Every other outcome,
 * including a thrown exception, gives false.
 */
package com.mivira.brunogblid.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;

import org.json.JSONObject;

public class UpdateUserAuthenticationLoader extends
		AsyncTask<String, Integer, Boolean> {

	public static final String TAG = UpdateUserAuthenticationLoader.class
			.getSimpleName();

	/**
	 * May be null, in which case onPostExecute drops the result.
	 */
	private OnLoadUserAuthenticaton mOnLoadUserAuthenticaton;
	private Context context;

	public UpdateUserAuthenticationLoader(
			OnLoadUserAuthenticaton mOnLoadUserAuthenticaton, Context context) {
		super();
		this.mOnLoadUserAuthenticaton = mOnLoadUserAuthenticaton;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		boolean isSuccess = false;

		// make request and store the response into variable
		try {
			String loginSendData = getLoginSendData();
			String Url = "https://prod.api-host.example/user/login";
			// The hash is computed over the exact body string being sent, so the two must stay
			// identical.
			UrlResponse response = HttpRequest.doPostLoginRequest(Url,
					loginSendData, ServiceProvider.getHashString(loginSendData));
			// A null response or an empty body leaves isSuccess false without logging anything.
			if (response != null) {
				String stringResponse = response.getBody();
				if (!TextUtils.isEmpty(stringResponse)) {

					// set the received string to the JSONObject
					JSONObject jsonResponse = new JSONObject(stringResponse);
					// getString throws if the code key is missing, and the outer catch turns that
					// into a false result.
					String responseCode = jsonResponse.getString("code");

					if (responseCode != null) {
						if (responseCode.equalsIgnoreCase("UL000")) {
							isSuccess = true;

							// isSuccess is already true at this point, so an empty cookie is
							// logged but the login still counts as successful.
							String headerCookie = response.getHeaderCookie();
							if (!TextUtils.isEmpty(headerCookie)) {
								ServiceProvider.setAppCookei(context,
										headerCookie);
							} else {
								Log.e(getClass().getName(),
										"headerCookie is empty");
							}

							SharedPreferenceHandler.saveUserRecords(response,
									context);

						} else if (responseCode.equalsIgnoreCase("ULE004")) {
							// These known error codes are only logged; like unknown codes, they
							// leave the result false.
							Log.d(TAG, "Got ULE004 code.");
						} else if (responseCode.equalsIgnoreCase("ULE001")) {
							Log.d(TAG, "Got ULE001 code.");
						} else if (responseCode.equalsIgnoreCase("URE006")) {
							Log.d(TAG, "Got URE006 code.");
						} else {
							Log.e(TAG, "Got unrecognised customCode - "
									+ responseCode);
						}
					} else {
						Log.e(TAG,
								"Responce code = null");
					}
				}
			}

		} catch (Exception e) {
			// Any failure, including a JSON parse error, is logged without the exception and
			// returns false.
			Log.e(TAG,
					"error occured while getting login code");
		}

		return isSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mOnLoadUserAuthenticaton != null) {
			// Runs on the main thread after doInBackground and passes its result straight to the
			// listener.
			mOnLoadUserAuthenticaton.onLoadFinished(result);
		}
	}

	/**
	 * Builds a flat JSON object by joining strings. Its keys are apiKey, phoneNumberFull,
	 * phoneNumberNational, phoneCountryPrefix and deviceId, and each value is wrapped in double
	 * quotes.
	 */
	private String getLoginSendData() {

		StringBuilder builder = new StringBuilder();

		builder.append("{");

		// api key
		builder.append("\"").append("apiKey").append("\"")
				.append(":").append("\"").append("YOUR_API_KEY")
				.append("\"").append(",");

		// full phone number
		builder.append("\"").append("phoneNumberFull")
				.append("\"").append(":").append("\"")
				.append(SharedPreferenceHandler.getFullPhoneNumber(context))
				.append("\"").append(",");

		// phone number
		builder.append("\"").append("phoneNumberNational")
				.append("\"").append(":").append("\"")
				.append(SharedPreferenceHandler.getPhoneNumberNational(context))
				.append("\"").append(",");

		// country code
		builder.append("\"").append("phoneCountryPrefix")
				.append("\"").append(":").append("\"")
				.append(SharedPreferenceHandler.getCountryCodeText(context))
				.append("\"").append(",");

		// device id
		builder.append("\"").append("deviceId")
				.append("\"").append(":").append("\"")
				.append(SharedPreferenceHandler.getDeviceId(context))
				.append("\"");

		builder.append("}");

		return builder.toString();
	}

	/**
	 * completed is true only when the server answered UL000.
	 */
	public static interface OnLoadUserAuthenticaton {
		public void onLoadFinished(boolean completed);
	}
}
