/*
 * Asks for a four-digit PIN spread over four one-character fields, moving focus forward as each
 * fills and back as one empties. It starts a verify task as soon as the fourth field holds a
 * character and the network is up. The intent supplies a mode flag and an optional vending item
 * model. getVerifyPinSendData and getpurchasePaymentSendData build JSON bodies from the fields,
 * the static sunbedModel and stored user data.
 */
package com.mivira.brunogblid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivira.brunogblid.Model.PurchaseModel;
import com.mivira.brunogblid.Model.SunbedModel;
import com.mivira.brunogblid.Model.VendingMachineProductItemModel;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.api.VerifyPinAsyncTaskForActivity;

import java.util.Map;

public class RequiredPinCodeActivity extends BaseActivity {

    private ImageView backButtonImage;
    public EditText textFieldFour;
    public EditText textFieldThree;
    public EditText textFieldTwo;
    public EditText textFiledOne;

    /**
     * Static, so it must be set before getpurchasePaymentSendData runs, which dereferences it with
     * no null check.
     */
    public static SunbedModel sunbedModel;
    public String currentModeFlag; //sunbed or vendingMachine
    public VendingMachineProductItemModel currentVendingMachineProductItemModel;

    public PurchaseModel purchaseModel;

    public static String SUNBED_EXTRA_VALUE = "SUNBED";
    public static String VENDING_MACHINE_EXTRA_VALUE = "VENDING_MACHINE";
    public static String FLAG_EXTRA_NAME = "FLAG";
    public static String VENDING_ITEM_MODEL_EXTRA_NAME = "VENDING_ITEM_MODEL_EXTRA_NAME";

    /**
     * Read from the screenName extra; stays null when the intent carries no extras.
     */
    public String mFromScreenName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_required_pin_code);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle parsBundel = intent.getExtras();
            if (parsBundel != null) {
                mFromScreenName = parsBundel.getString("screenName");
            }
        }
        pDialog = new ProgressDialog(this);

        initUIElements();
        initListeners();
        // Reads further keys from the same intent after onCreate's own screenName read.
        getExtras();
    }

    private void getExtras(){
        Intent intent = getIntent();
        currentModeFlag = intent.getStringExtra(FLAG_EXTRA_NAME);
        currentVendingMachineProductItemModel = intent.getParcelableExtra(VENDING_ITEM_MODEL_EXTRA_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initUIElements() {
        textFiledOne = (EditText) findViewById(R.id.textFieldOne);
        textFieldTwo = (EditText) findViewById(R.id.secondtextField);
        textFieldThree = (EditText) findViewById(R.id.thirdTextField);
        textFieldFour = (EditText) findViewById(R.id.forthTextField);

        textFiledOne.requestFocus();

        backButtonImage = (ImageView) findViewById(R.id.backButtonImage);
    }

    private void initListeners() {
        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each field holds one digit: reaching length 1 moves focus on, and in the later fields
        // any other length, such as an emptied field, moves focus back, so backspace walks left;
        // the first field has nowhere to go back to.
        textFiledOne.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if(length == 1) {
                    textFieldTwo.requestFocus();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        textFieldTwo.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length == 1) {
                    textFieldThree.requestFocus();
                } else {
                    textFiledOne.requestFocus();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        textFieldThree.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length == 1) {
                    textFieldFour.requestFocus();
                } else {
                    textFieldTwo.requestFocus();
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        textFieldFour.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // A fourth character triggers verification at once, with no separate submit step;
                // clearing this field moves focus back to the third.
                if(s.length() == 1) {
                    if (ServiceProvider.isNetworkAvailable(getApplicationContext())) {
                        pDialog.setMessage("Verify PIN...");
                        pDialog.setCancelable(false);
                        // Not cancelable and not dismissed in this class; the task is handed this
                        // activity.
                        pDialog.show();
                        new VerifyPinAsyncTaskForActivity(RequiredPinCodeActivity.this).execute();
                    } else {
                        String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
                        // showModalDialogAndGetBack comes from BaseActivity.
                        showModalDialogAndGetBack(message);
                    }

                } else {
                    textFieldThree.requestFocus();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Builds the payment body from the static sunbedModel. Minutes and seconds are joined without
     * padding, so 5 and 7 give "5:7", and a decimal comma in the amount becomes a dot, so "12,50"
     * is sent as "12.50".
     */
    public String getpurchasePaymentSendData() {
        // parseInt throws NumberFormatException if either stored time is not a plain integer.
        int totalMinute = Integer.parseInt(sunbedModel.getTotalTimeMin());
        int totalSecond = Integer.parseInt(sunbedModel.getTotalTimeSec());

        String orderedMinute = String.format("%d:%d", totalMinute, totalSecond);
        String amount = sunbedModel.getPurchaseTotalAmount();
        amount = amount.replace(',', '.');
        String userId = SharedPreferenceHandler.getUserId(RequiredPinCodeActivity.this);
        String data = "{\"userId\":\"" + userId + "\",\"amount\":\"" + amount + "\",\"sunbedId\":\"" + sunbedModel.getSunbedId() + "\",\"orderedMinute\":\"" + orderedMinute + "\"}";
        return data;
    }

    @Deprecated
    public Map<String, String> getpurchasePaymentExtraHeaders() {
        return null;
    }

    /**
     * The PIN is the four field texts joined in order, so 1, 2, 3 and 4 give "1234", and an empty
     * field simply shortens it; it is sent with the stored device id and full phone number.
     */
    public String getVerifyPinSendData() {
        String pinCode = textFiledOne.getText().toString() + textFieldTwo.getText().toString() + textFieldThree.getText().toString() + textFieldFour.getText().toString();
        String deviceId = SharedPreferenceHandler.getDeviceId(RequiredPinCodeActivity.this);
        String phoneNumber = SharedPreferenceHandler.getFullPhoneNumber(RequiredPinCodeActivity.this);
        String data = "{\"deviceId\":\"" + deviceId + "\",\"phoneNumberFull\":\"" + phoneNumber + "\",\"pincode\":\"" + pinCode +"\"}";
        return data;
    }
}
