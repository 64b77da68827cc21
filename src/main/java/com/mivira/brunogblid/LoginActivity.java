/*
 * Login screen that checks a phone number and starts its verification. The number is read from a
 * PhoneNumberHandler bound to this activity. A tap on the register button rejects a blank number,
 * then checks that a network is available. If both checks pass, it shows the inherited progress
 * dialog and runs VerifyPhoneAsyncTaskForActivity, which is handed this activity. onInviteClicked
 * separately builds an app-invite intent and starts it for a result.
 */
package com.mivira.brunogblid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mivira.brunogblid.Utils.PhoneNumberHandler;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.Utility;
import com.mivira.brunogblid.api.VerifyPhoneAsyncTaskForActivity;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.crash.FirebaseCrash;

public class LoginActivity extends BaseActivity {

    private Button registerButton;
    /**
     * Public, so code outside this class that holds the activity can read the entered number
     * through it.
     */
    public PhoneNumberHandler phoneNumberHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views are looked up before listeners are attached because initListeners dereferences
        // registerButton. phoneNumberHandler is created after that but still inside onCreate, so
        // it exists before any click can arrive.
        initUIElementsAndDialogs();
        this.initListeners();

        Utility.refreshDeviceID(this);
        phoneNumberHandler = new PhoneNumberHandler(this);

        /**
         * Reports a simulated non-fatal error to Firebase Crash Reporting.
         */
        FirebaseCrash.report(new Exception("My first Android non-fatal error"));
    }

    /***
     * Initialize UI elements and Dialog box
     */
    private void initUIElementsAndDialogs() {

        registerButton = findViewById(R.id.button1);
        pDialog = new ProgressDialog(this);

    }

    /***
     * Initialize all Listeners
     */
    private void initListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The number is trimmed first, so a whitespace-only entry is treated as missing
                // and nothing is sent.
                if (phoneNumberHandler.getFullPhoneNumber().trim().equals("")) {
                    String message = getApplicationContext().getString(R.string.FAILED_PHONE_VERIFY);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    return;
                }

                // check network connection
                if (ServiceProvider.isNetworkAvailable(getApplicationContext())) {

                    pDialog.setMessage(getResources().getString(R.string.a11));
                    // The dialog is made non-cancelable so the user cannot dismiss it by tapping
                    // away while the verification task runs.
                    pDialog.setCancelable(false);
                    pDialog.show();
                    // The task receives the activity itself, so it can reach this screen's public
                    // state and dialog.
                    new VerifyPhoneAsyncTaskForActivity(LoginActivity.this).execute();
                } else {

                    String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
                    Toast myToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                    myToast.setGravity(Gravity.CENTER, 0, 0);
                    myToast.show();
                }

            }
        });

    }

    /**
     * Launches the app invite flow.
     */
    private static final int REQUEST_INVITE = 1;
    private void onInviteClicked() {
        Intent intent = new AppInviteInvitation.IntentBuilder("invitation_title")
                .setMessage("invitation_message")
                .setDeepLink(Uri.parse("https://www.google.com.ua/?gfe_rd=cr&ei=0dF4WKvIOsrR8gfAyrxA&gws_rd=ssl"))
                .setCustomImage(Uri.parse("https://images.example/2016/11/invitations.jpg"))
                .setCallToActionText("invitation_cta")
                .build();
        // REQUEST_INVITE (1) tags the invite result when it is delivered back to this activity.
        startActivityForResult(intent, REQUEST_INVITE);
    }
}
