/*
 * PIN entry screen. Continue rejects a blank PIN and checks the network. It then shows a
 * non-cancelable progress dialog and runs SmsVerificationAsyncTaskForActivity with this activity.
 * The register button returns the user to LoginActivity.
 */
package com.mivira.brunogblid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.api.SmsVerificationAsyncTaskForActivity;

public class PinCodeActivity extends BaseActivity {

    private Button registerButton;
    /**
     * Public, so code outside this class that holds the activity can read the entered PIN.
     */
    public EditText pinCodeField;
    private Button continueButton;
    private SmsVerificationAsyncTaskForActivity smsVerificationAsyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        this.initUIElements();
        this.initListeners();
    }

    private void initUIElements() {

        pDialog = new ProgressDialog(this);
        pinCodeField = findViewById(R.id.pinCodeEditText);
        continueButton = findViewById(R.id.button1);
        registerButton = findViewById(R.id.registerButton);

    }

    /***
     * initialize all Listeners
     */
    private void initListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(PinCodeActivity.this, LoginActivity.class);
                startActivity(it);
                // This activity is finished after starting LoginActivity, so back does not return
                // to the PIN screen.
                finish();
            }
        });


        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The input is trimmed, so a whitespace-only PIN counts as empty and triggers the
                // prompt.
                if (pinCodeField.getText().toString().
                        trim().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_enter_your_pin_code), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (ServiceProvider.isNetworkAvailable(getApplicationContext())) {

                    pDialog.setMessage(getResources().getString(R.string.a11));
                    // The dialog is non-cancelable and stays up while the task runs; nothing in
                    // this class dismisses it.
                    pDialog.setCancelable(false);
                    pDialog.show();

                    smsVerificationAsyncTask = new SmsVerificationAsyncTaskForActivity(PinCodeActivity.this);
                    smsVerificationAsyncTask.execute();

                } else {

                    String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }

            }
        });

    }
}
