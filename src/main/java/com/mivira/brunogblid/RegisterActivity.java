/*
 * Collects a phone number, email, a PIN of at least four characters with its confirmation, a city
 * and an optional gender. It validates them and starts an upload task when the network is
 * available. The static checkflag picks between a fresh form and an edit form. When it is true,
 * onCreate fills the fields from SharedPreferenceHandler, locks the PIN and email fields and shows
 * the back button. onResume runs after onCreate and again each time the screen returns to the
 * front, restoring the phone number and refreshing the city label from the static cityModel. All
 * validation failures are gathered into one message shown in a dialog.
 */
package com.mivira.brunogblid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivira.brunogblid.Model.CityModel;
import com.mivira.brunogblid.Utils.AppConstant;
import com.mivira.brunogblid.Utils.PhoneNumberHandler;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.api.UpdateOrRegisterAsyncTaskForActivity;

public class RegisterActivity extends BaseActivity {
    private Button registerButton;
    private TextView cityTextView;
    private ImageView cityListButton;
    private ImageView mannButton;
    private ImageView kvinneButton;
    public EditText pinCodeField;
    public EditText verifypinCodeField;
    public EditText  emailField;

    /**
     * Static, so it must be set before this activity starts; SpalshActivity sets it false for a
     * first registration, while true switches onCreate into edit mode.
     */
    public static Boolean checkflag = false;
    private TextView registerTitleView;
    private ImageView regBackButton;
    /**
     * Static and shared across instances; null means no city has been chosen, which
     * checkDataValidity reports as an error.
     */
    public static CityModel cityModel = null;
    /**
     * Null until a gender is loaded or picked; the gender buttons then toggle it between a chosen
     * constant and KEY_GENDER_NONE.
     */
    public Integer genderType = null;
    public PhoneNumberHandler phoneNumberHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Views must be looked up before listeners are attached and before the checkflag branch
        // below touches them.
        initUIElementsAndDialogs();
        initListeners();
        phoneNumberHandler = new PhoneNumberHandler(this);
        // The phone value is not filled here but in onResume, so it is reloaded each time the
        // screen comes back.
        phoneNumberHandler.makeComponentNotEditable();

        if(checkflag){
            regBackButton.setVisibility(View.VISIBLE);
            registerTitleView.setText(getResources().getString(R.string.a21));
            registerButton.setText(getResources().getString(R.string.a22));
            // Edit mode: PIN and email stay visible but are disabled and dimmed to 60% opacity, so
            // only phone, city and gender can change.
            pinCodeField.setEnabled(false);
            pinCodeField.setAlpha(0.6f);
            verifypinCodeField.setEnabled(false);
            verifypinCodeField.setAlpha(0.6f);
            emailField.setEnabled(false);
            emailField.setAlpha(0.6f);

            String pinCode =   SharedPreferenceHandler.getUserPassword(RegisterActivity.this);
            if(pinCode == null){
                pinCode = "1234";
            }
            // Both PIN fields get the same value, so the match check in checkDataValidity passes
            // while they are locked.
            pinCodeField.setText(pinCode);
            verifypinCodeField.setText(pinCode);

            emailField.setText(SharedPreferenceHandler.getUserEmail(RegisterActivity.this));
            String cityName = SharedPreferenceHandler.getCityName(RegisterActivity.this);
            cityTextView.setText(cityName);

            String cityId = SharedPreferenceHandler.getCityId(RegisterActivity.this);
            // A city is rebuilt only when both name and id are stored; the id is stored as text
            // and parsed back to an int.
            if((cityName != null) && (cityId != null)){
                cityModel = new CityModel(cityName, Integer.parseInt(cityId),0);
            }

            String gender = SharedPreferenceHandler.getUserGender(RegisterActivity.this);
            // The stored gender is a numeric string; the matching button is shown active, the
            // other normal, and genderType is set to match, while any other value leaves
            // genderType null and both images untouched.
            if(gender != null && (Integer.parseInt(gender) == AppConstant.KEY_GENDER_MANN) ){
                mannButton.setImageResource(R.drawable.mannkvinneactive);
                kvinneButton.setImageResource(R.drawable.mannkvinnenormal);
                genderType = AppConstant.KEY_GENDER_MANN;
            }

            if(gender != null && (Integer.parseInt(gender) == AppConstant.KEY_GENDER_KVINNE) ){
                mannButton.setImageResource(R.drawable.mannkvinnenormal);
                kvinneButton.setImageResource(R.drawable.mannkvinneactive);
                genderType = AppConstant.KEY_GENDER_KVINNE;
            }
        }else{
            regBackButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A negative stored id means no country code was saved, so the handler is left as it is.
        int countryCodeNumber = SharedPreferenceHandler.getCountryCodeID(RegisterActivity.this);
        if (countryCodeNumber > -1) { phoneNumberHandler.setCountryCodeID(countryCodeNumber); }

        String userPhoneNumber = SharedPreferenceHandler.getPhoneNumberNational(RegisterActivity.this);
        if (userPhoneNumber != null) { phoneNumberHandler.setPhoneNumber(userPhoneNumber); }

        // cityModel is static, so a city placed there while another screen was in front shows up
        // here on return.
        if (cityModel != null) {
            cityTextView.setText(cityModel.cityName);
        }
    }

    private void initUIElementsAndDialogs(){
        registerButton = (Button) findViewById(R.id.button1);
        cityTextView = (TextView) findViewById(R.id.cityTextView);
        cityListButton = (ImageView) findViewById(R.id.cityListButton);
        mannButton = (ImageView) findViewById(R.id.mannButton);
        kvinneButton = (ImageView) findViewById(R.id.kvinneButton);
        pinCodeField = (EditText) findViewById(R.id.pinCodeField);
        verifypinCodeField = (EditText) findViewById(R.id.verifypinCodeField);
        emailField = (EditText) findViewById(R.id.emailField);
        registerTitleView = (TextView) findViewById(R.id.registerTitleTextView);
        regBackButton = (ImageView) findViewById(R.id.regBackButton);
        // pDialog is inherited from BaseActivity and is reused for the progress message when the
        // upload task starts.
        pDialog = new ProgressDialog(this);

    }
    private void initListeners(){

        regBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mannButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active gender clears the choice to KEY_GENDER_NONE; tapping the
                // other selects it and resets the opposite button, so at most one button looks
                // active.
                if(genderType == AppConstant.KEY_GENDER_MANN){
                    mannButton.setImageResource(R.drawable.mannkvinnenormal);
                    genderType = AppConstant.KEY_GENDER_NONE;
                }else{
                    genderType = AppConstant.KEY_GENDER_MANN;
                    mannButton.setImageResource(R.drawable.mannkvinneactive);
                    kvinneButton.setImageResource(R.drawable.mannkvinnenormal);
                }
            }
        });


        kvinneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(genderType == AppConstant.KEY_GENDER_KVINNE){
                    kvinneButton.setImageResource(R.drawable.mannkvinnenormal);
                    genderType = AppConstant.KEY_GENDER_NONE;
                }else{
                    genderType = AppConstant.KEY_GENDER_KVINNE;
                    kvinneButton.setImageResource(R.drawable.mannkvinneactive);
                    mannButton.setImageResource(R.drawable.mannkvinnenormal);
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = checkDataValidity();
                // checkDataValidity returns an empty string only when every check passes; any text
                // means at least one failure.
                if(!message.trim().isEmpty()){
                    alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
                    alertDialog.setTitle(RegisterActivity.this.getResources().getString(R.string.KEY_ERROR));
                    alertDialog.setMessage(message);


                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                }
                            });
                    alertDialog.show();
                }else{

                    if (ServiceProvider.isNetworkAvailable(getApplicationContext())) {
                        pDialog.setMessage(RegisterActivity.this.getResources().getString(R.string.a11));
                        pDialog.setCancelable(false);
                        // Not cancelable and not dismissed anywhere in this class; the task is
                        // handed this activity.
                        pDialog.show();
                        new UpdateOrRegisterAsyncTaskForActivity(RegisterActivity.this).execute();
                    }
                    else{
                        String errorMessage = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
                        Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }



                }
            }
        });

        cityListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city label and this button both open the same list screen.
                Intent cityListview = new Intent(RegisterActivity.this , CityListViewActivity.class);
                RegisterActivity.this.startActivity(cityListview);
            }
        });

        cityTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cityListview = new Intent(RegisterActivity.this , CityListViewActivity.class);
                RegisterActivity.this.startActivity(cityListview);
            }
        });
    }


    /**
     * Builds one error string by appending a resource message for each failed check, in the order
     * phone, email, PIN, confirmation, match, city. For example, PIN "12" with an empty
     * confirmation appends the PIN message, the empty-confirmation message and the mismatch
     * message.
     */
    private String checkDataValidity(){
        String message = "";
        if(phoneNumberHandler.getFullPhoneNumber().trim().equals("")){
            message = message + getString(R.string.PHONE_NUMBER_VALIDED_MESSAGE);
        }

        if(emailField.getText().toString().trim().equals("")){
            message = message + getString(R.string.EMAIL_VALIDED_MESSAGE);
        }else if(!ServiceProvider.emailValidator(emailField.getText().toString().trim())) {
            message = message + getString(R.string.EMAIL_VALIDED_MESSAGE);
        }

            // The length is measured on the trimmed text, so "12 " counts as two characters and
            // fails the four-character minimum.
            if(pinCodeField.getText().toString().trim().equals("") || pinCodeField.getText().toString().trim().length() < 4){
            message = message + getString(R.string.PINCODE_VALIDED_MESSAGE);
        }

        if(verifypinCodeField.getText().toString().trim().equals("")){
            message = message + getString(R.string.VERIFY_PINCODE_VALIDED_MESSAGE);
        }

        // The match compares the raw, untrimmed texts, so a trailing space on only one side counts
        // as a mismatch.
        if(!pinCodeField.getText().toString().equalsIgnoreCase(verifypinCodeField.getText().toString())){
            message = message + getString(R.string.PINCODE_VERIFY_FAILED_MESSAGE);
        }

        if(cityModel == null  ){
            message = message + getString(R.string.CITY_VALIDED_MESSAGE);
        }



        return message;

    }

}
