/*
 * Runs a web flow inside a WebView in one of two modes, picked by the serializable Mode extra: age
 * verification or adding a card. onCreate refreshes the security provider, reads the mode and sets
 * up the views. It then builds a start URL from the stored user id, loads it, and shows a progress
 * dialog until the first page finishes. Every navigation and page start is compared with the
 * success, error and cancel callback URLs from ServiceProvider; a match stores a result code in
 * the static ServiceProvider.CallBakCode and closes the activity. A back press also stores a
 * cancel code for the current mode before it steps back in the WebView history.
 */
package com.mivira.brunogblid;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

public class AgeVerifiActivity extends BaseActivity {

    /**
     * Chooses which start URL is loaded and which cancel code the back button records.
     */
    public enum Mode{
        AGE_VERIFICATION,
        ADD_BANK
    }

    /**
     * Intent extra key under which callers such as BaseActivity.openAgeVerificationScreen put the
     * Mode.
     */
    public static String MODE_EXTRA_NAME = "MODE_EXTRA_NAME";

    private ImageView homebutton;
    private WebView webView;
    /**
     * This is null when the intent carries no Mode extra. Every check compares against ADD_BANK,
     * so null behaves like AGE_VERIFICATION.
     */
    private Mode currentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_verifi);

        // Updates the platform security provider through Google Play services before any HTTPS
        // page is loaded. Failures are only logged, so the page still loads with whatever provider
        // the device has.
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play services is out of date, disabled, etc.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates a non-recoverable error; the ProviderInstaller is not able
            // to install an up-to-date Provider.
            e.printStackTrace();
        }

        // The order matters: the mode must be read and the views and pDialog created before the
        // start page is opened.
        extractExtras();
        initUIElements();
        initListeners();
        openStartPageOfCloseActivity();
    }

    private void extractExtras() {
        this.currentMode = (Mode)getIntent().getSerializableExtra(MODE_EXTRA_NAME);
    }

    private void initUIElements() {
        homebutton = (ImageView) findViewById(R.id.ageVerifiBackButton);

        // pDialog is the field inherited from BaseActivity, so BaseActivity.onDestroy can dismiss
        // it if it is still showing.
        pDialog = new ProgressDialog(this);

        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    private void initListeners() {
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * called to start the start url which is based on the userid
     */
    private void openStartPageOfCloseActivity() {
        // Without a network the activity closes at once and nothing is loaded.
        if (ServiceProvider.isNetworkAvailable(getApplicationContext())) {
            String openUrl;

            // Example: with mode ADD_BANK and stored user id 42, the card purchase path ending in
            // /42 is loaded. Any other mode, including a missing one, loads the bank-ID start path
            // ending in /42.
            if (currentMode == Mode.ADD_BANK) {
                openUrl = "https://prod.backend.example/purchase/card/" + SharedPreferenceHandler.getUserId(this);
            } else {
                openUrl = "https://prod.backend.example/user/bankid/start/" + SharedPreferenceHandler.getUserId(this);
            }

            startWebView(openUrl);
            // The dialog is shown after loading has been requested. onPageFinished or
            // onReceivedError dismisses it and sets the field to null, so later page loads show no
            // dialog.
            if (pDialog != null) {
                pDialog.setMessage(getResources().getString(R.string.loading_message));
                pDialog.show();
            }
        } else {
            /* Show exit message , and exit from Activity with the error message */
            finish();
            // The toast uses the application context, so it still appears after finish() has been
            // called on this activity.
            String msg = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
            Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /* method to start webview with url */
    private void startWebView(String url) {

        // A new client is set on each call. It catches callback URLs, hands non-web links to other
        // apps and removes the progress dialog.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String urlNewString) {

                // Checked on every navigation the page asks for, so a redirect to a callback URL
                // is caught here as well as in onPageStarted.
                getCallBackUrlfromWebview(urlNewString);
                // A link that is not http(s), such as one to the bank-ID app, goes to the app that
                // handles it; the page stays here for the callback URL.
                if (!URLUtil.isNetworkUrl(urlNewString)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // http(s) URLs load in this same WebView and true is returned, so navigation never
                // leaves the activity for a browser.
                webview.loadUrl(urlNewString);
                return true;
            }

            @Override
            public void onLoadResource(WebView webview, String url) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
               // This also catches callback URLs reached by loadUrl calls, which do not pass
               // through shouldOverrideUrlLoading.
               getCallBackUrlfromWebview(url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                try {
                    // Only the first finished page dismisses the dialog. Setting the field to null
                    // makes later page finishes skip this block.
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                // Any load error shows a connection message, drops the dialog and closes the
                // activity without setting a callback code.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message_internet_connection), Toast.LENGTH_LONG).show();
                try {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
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

    /* call back url got from the webview and sets call back code for success and cancel events */
    public void getCallBackUrlfromWebview(String url){
        // The trimmed URL is compared with each of the five callback URLs in turn, whatever the
        // current mode. The first exact match sets its code and finishes; a URL that matches none
        // leaves the code and the activity unchanged. Example: the card-added cancel URL with a
        // trailing space still matches and sets CallBakCodeCardAddedCancel.
        if (url.trim().equals(ServiceProvider.getAgeVerifySuccessUrlString
                    (getApplicationContext()))) {

                ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeAgeVerifySuccess;
                finish();
            } else if (url.trim().equals(ServiceProvider.getAgeVerifyErrorUrlString
                    (getApplicationContext()))) {
                ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeAgeVerifyError;
                finish();
            } else if (url.trim().equals(ServiceProvider.getAgeVerifyCancelUrlString
                    (getApplicationContext()))) {
                ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeAgeVerifyCancel;
                finish();
            } else if (url.trim().equals(ServiceProvider.getCardAddedSuccessUrlString
                (getApplicationContext()))) {
                ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeCardAddedSuccess;
                finish();
            }
            else if(url.trim().equals(ServiceProvider.getCardAddedCancelUrlString
                    (getApplicationContext()))){
                ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeCardAddedCancel;
                finish();
            }
    }

    @Override
    public void onBackPressed()
    {
        // The cancel code is written on every back press, even one that only steps back in the
        // WebView history. A later callback match overwrites it.
        if (currentMode == Mode.ADD_BANK)
        {
            ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeCardAddedCancel;
        }
        else
        {
            ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeAgeVerifyCancel;
        }
        // Steps back through pages first; the activity closes only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
