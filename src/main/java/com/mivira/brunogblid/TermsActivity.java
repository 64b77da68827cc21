/*
 * Shows a terms page in a WebView and lets the user tick an agree box and send that agreement to a
 * server. onCreate binds the views and listeners once. Each onResume reads the caller from the
 * intent: four callers get the tick state from stored preferences and the page loaded straight
 * away, while the profile caller shows the progress dialog and starts a status task that is given
 * this activity. agreeFlag is shared by the tick box and submit listeners, and the box can only
 * turn it on. The public builders at the end make a JSON body and auth headers from stored values.
 */
package com.mivira.brunogblid;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.api.LegalInfoStatusAsyncTaskForActivity;
import com.mivira.brunogblid.api.LegalInfoUpdateAsyncTaskForActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Displays the Terms and Conditions.
 */
public class TermsActivity extends BaseActivity {

	/**
	 * Key under which callers put a ComeFrom value; getExtras reads it back as a Serializable.
	 */
	public static final String COME_FROM_EXTRA_NAME = "COME_FROM_EXTRA_NAME";

	public static enum ComeFrom {
		SPLASH_ACTIVITY, SMS_VERIFICATION_ASYNC_TASK, UPDATE_OR_REGISTER_ASYNC_TASK, PROFILE_ACTIVITY, MAIN_ACTIVITY
	}

	public ComeFrom comeFromValue;
	/**
	 * Boxed flag set from preferences in updateAgreeFlagAndLaunchWebView and set to true by the
	 * tick box; the submit listener reads it.
	 */
	private Boolean agreeFlag;
	private WebView webView;
	private Button submitButton;
	private ImageView agreeCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terms);

		initUIElements();
		initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read before the branch below, which compares comeFromValue with equals and so needs it
		// to be non-null here.
		getExtras();

		// Between them, these two branches cover all five ComeFrom values; only PROFILE_ACTIVITY
		// asks the server first instead of loading the page at once.
		if (comeFromValue.equals(ComeFrom.SMS_VERIFICATION_ASYNC_TASK) || comeFromValue.equals(ComeFrom.SPLASH_ACTIVITY)
				|| comeFromValue.equals(ComeFrom.UPDATE_OR_REGISTER_ASYNC_TASK)
				|| comeFromValue.equals(ComeFrom.MAIN_ACTIVITY)) {
			updateAgreeFlagAndLaunchWebView();
		} else if (comeFromValue.equals(ComeFrom.PROFILE_ACTIVITY)) {
			// A null message shows the dialog without text while the status task runs.
			pDialog.setMessage(null);
			pDialog.show();
			new LegalInfoStatusAsyncTaskForActivity(this).execute();
		}
	}

	/**
	 * Public, so a holder of this activity can refresh the tick state and then load the page.
	 */
	public void updateAgreeFlagAndLaunchWebView() {
		// The single = stores the preference value in agreeFlag and also tests it, so the image,
		// the button state and the field always agree.
		if (agreeFlag = SharedPreferenceHandler.getKeyUserIsLegalInfoChecked(TermsActivity.this)) {
			agreeCheckBox.setImageResource(R.drawable.allreadyusrtick);
			submitButton.setEnabled(true);
		} else {
			agreeCheckBox.setImageResource(R.drawable.allreadyusruntick);
			submitButton.setEnabled(false);
		}

		startWebView();
	}

	private void getExtras() {
		comeFromValue = (ComeFrom) getIntent().getSerializableExtra(COME_FROM_EXTRA_NAME);
	}

	private void initUIElements() {
		webView = (WebView) findViewById(R.id.legalWebView);
		submitButton = (Button) findViewById(R.id.legalSubmitButton);
		agreeCheckBox = (ImageView) findViewById(R.id.continueImageView);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Created here so that onResume, which always runs after onCreate, has a dialog to show.
		pDialog = new ProgressDialog(this);
	}

	private void initListeners() {
		agreeCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tick is one-way: once agreed, tapping again changes nothing and there is no
				// untick.
				if (agreeFlag == false) {
					agreeFlag = true;
					agreeCheckBox.setImageResource(R.drawable.allreadyusrtick);
					submitButton.setEnabled(true);
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits only when agreed and only after a network check; without network a toast
				// is shown and no task starts.
				if (agreeFlag) {
					// check internet connection and submit to server
					if (ServiceProvider.isNetworkAvailable(getApplicationContext())) {
						new LegalInfoUpdateAsyncTaskForActivity(TermsActivity.this).execute();
					} else {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.error_message_internet_connection), Toast.LENGTH_LONG)
								.show();
					}
				} else {
					String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * Start WebView when connection is present.
	 */
	private void startWebView() {
		// Without network the activity finishes at once and a toast explains why, so the user goes
		// back to the previous screen.
		if (ServiceProvider.isNetworkAvailable(getApplicationContext())) {
			startWebView("https://prod.service.example/user/legalinfopage/tc");
			// The dialog is shown after loading starts; onPageFinished or onReceivedError
			// dismisses it. This message replaces the null one set on the profile path.
			pDialog.setMessage(getResources().getString(R.string.loading_message));
			pDialog.show();
		} else {
			finish();
			String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
	}

	private void startWebView(String url) {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The dismiss is guarded by null and isShowing checks, and any exception is only
				// printed so that page completion never crashes.
				try {
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error shows a toast, closes and drops the dialog, then finishes the
				// activity.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.error_message_internet_connection), Toast.LENGTH_LONG).show();
				try {
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
						// Set to null so the null check in onPageFinished skips it afterwards.
						pDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		webView.loadUrl(url);
	}

	/**
	 * Built by string concatenation; with stored phone P the result is
	 * {"phoneNumberFull":"P","legalInfoChecked":"True"}, and the flag is always the string True.
	 */
	public String getLegalInfoSendData() {
		return "{\"phoneNumberFull\":" + "\"" + SharedPreferenceHandler.getFullPhoneNumber(this) + "\""
				+ ",\"legalInfoChecked\":" + "\"True\"" + "}";
	}

	/**
	 * A new map on each call, holding the stored phone number and user id as two headers.
	 */
	public Map<String, String> getLegalInfoExtraHeaders() {
		final Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-AUTH-PHONE", SharedPreferenceHandler.getFullPhoneNumber(this));
		headers.put("X-AUTH-DEVICEID", SharedPreferenceHandler.getUserId(this));
		return headers;
	}
}
