/*
 * News screen that loads a fixed web page into a JavaScript-enabled WebView when a network is
 * available. Otherwise it shows an error toast. The intent's ComeFrom value decides whether the
 * ads button opens AdsActivity or finishes this screen, which returns to an AdsActivity already
 * beneath it. A progress dialog is created only if none exists. The WebView client dismisses it
 * and clears the field when a page finishes or fails.
 */
package com.mivira.brunogblid;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivira.brunogblid.Utils.ServiceProvider;

public class NewsActivity extends BaseActivity {

    private ImageView homebutton, adsButton, newsButton;
    private WebView webView;
    private ComeFrom comeFromValue;
    /**
     * Intent extra key shared with callers. MainActivity uses this constant, while the ads intent
     * built here uses the same literal text.
     */
    public static String COME_FROM_EXTRA_NAME = "COME_FROM_EXTRA_NAME" ;

    public enum ComeFrom {
        MAIN_ACTIVITY,
        ADS_ACTIVITY
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        this.getExtras();

        homebutton = findViewById(R.id.backButton);
        newsButton = findViewById(R.id.newsButton);
        adsButton = findViewById(R.id.adsButton);
        webView = findViewById(R.id.newsWebView);

        this.adsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the extra is missing, comeFromValue is null and so differs from
                // ADS_ACTIVITY, and the ads screen is opened.
                if (NewsActivity.this.comeFromValue != ComeFrom.ADS_ACTIVITY) {
                    Intent it = new Intent(NewsActivity.this, AdsActivity.class);
                    it.putExtra("COME_FROM_EXTRA_NAME", AdsActivity.ComeFrom.NEWS_ACTIVITY);
                    startActivity(it);
                } else {
                    NewsActivity.this.finish();
                }
            }
        });


        this.newsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewsActivity.this.webView.reload();
            }
        });


        homebutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (ServiceProvider.isNetworkAvailable(getApplicationContext())) {
            // The dialog is created only when the inherited field is null, so a dialog that
            // already exists is reused instead of being shown twice.
            if (pDialog == null) {
                pDialog = new ProgressDialog(this);
                pDialog.setMessage(getResources().getString(R.string.loading_message));
                pDialog.show();
            }

            startWebView("https://tanning-studio.example/category/nyheter/");

        } else {

            String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    private void getExtras() {
        // The cast yields null when the intent carries no such extra.
        this.comeFromValue = (ComeFrom) getIntent().getSerializableExtra(COME_FROM_EXTRA_NAME);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void startWebView(String url) {

        webView.setWebViewClient(new WebViewClient() {
            //If you will not use this method url links are opened in new browser
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded into the same WebView, and returning true stops the system from
                // handing the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Dismissing and nulling the field happens on the first finished page. The try
                    // block keeps any failure here, such as calling isShowing on the dialog after
                    // it was already cleared, from leaving this callback.
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                        pDialog = null;
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int error, String description, String failing_url) {
                try {
                    // A failed load gets the same dismissal, so the progress dialog does not stay
                    // up after an error.
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
