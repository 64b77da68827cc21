/*
 * Lets the user enter a new PIN twice and sends it to the server. Both fields are trimmed and must
 * be non-empty and equal before submitting. The confirmed value is stored in the public
 * mVerifyPinKode field before ChangePinKodeAsyncTaskForActivity is started without parameters, so
 * the task must be created after that field is set. Pressing Next in the first field trims it and
 * moves focus, and Go in the second field submits just as the button does.
 */
package com.mivira.brunogblid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivira.brunogblid.api.ChangePinKodeAsyncTaskForActivity;

public class ChangePinKodeActivity extends BaseActivity
{
    public static final String TAG = "ChangePinKodeActivity";

    /**
     * Holds the value to send; it is set in loadFromServer just before the task runs, because
     * execute is called with no arguments.
     */
    public String mVerifyPinKode;
    private EditText mEdtPinKode, mEdtVerifyPinKode;
    private Button mBtnSubmit;
    private ImageView backButtonImage;
    private LinearLayout mFieldContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin_kode);
        setupViews();
    }

    private void setupViews()
    {
        mFieldContainer = (LinearLayout) findViewById(R.id.ll_field_panel);
        mEdtPinKode = (EditText) findViewById(R.id.edt_pin_kode);
        mEdtVerifyPinKode = (EditText) findViewById(R.id.edt_verify_pin_kode);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        backButtonImage = (ImageView) findViewById(R.id.backButtonImage);

        backButtonImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                doSubmit();
            }
        });

        mEdtPinKode.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // The trimmed value is written back into the field, so the user sees the same
                // value that doSubmit will compare.
                if (actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    String trimmedPinKode = mEdtPinKode.getText().toString().trim();
                    mEdtPinKode.setText(trimmedPinKode);

                    mEdtVerifyPinKode.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mEdtVerifyPinKode.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                if (actionId == EditorInfo.IME_ACTION_GO)
                {
                    doSubmit();
                    return true;
                }
                return false;
            }
        });

        // Initial focus goes to the confirmation field only when the first field already holds
        // text; otherwise it goes to the first field.
        String pinKodeString = mEdtPinKode.getText().toString();
        if (pinKodeString != null && !pinKodeString.equals(""))
            mEdtVerifyPinKode.requestFocus();
        else
            mEdtPinKode.requestFocus();
    }

    private void doSubmit()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first on every submit, even when validation fails below.
        imm.hideSoftInputFromWindow(mFieldContainer.getWindowToken(), 0);

        String pinKodeString = mEdtPinKode.getText().toString().trim();
        String verifyPinKodeString = mEdtVerifyPinKode.getText().toString().trim();

        // Both values are trimmed before the check, so a field holding only spaces counts as
        // empty.
        if (TextUtils.isEmpty(pinKodeString) || TextUtils.isEmpty(verifyPinKodeString))
        {
            Toast.makeText(this, getResources().getString(R.string.error_message_empty_field), Toast.LENGTH_SHORT).show();
            return;
        }

        // The comparison is exact and case-sensitive: "1234 " and "1234" both trim to "1234" and
        // pass, while "1234" and "1243" stop here with a toast.
        if (!pinKodeString.equals(verifyPinKodeString))
        {
            Toast.makeText(this, getResources().getString(R.string.error_message_pin_kode_not_matched), Toast.LENGTH_SHORT).show();
            return;
        }

        loadFromServer(pinKodeString, verifyPinKodeString);
    }

    private void loadFromServer(String pPinKode, String pVerifyPinKode)
    {
        // A new progress dialog is created on each submit, replacing the inherited pDialog
        // reference.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.dialog_message_reseting_pin));
        pDialog.setCancelable(false);
        pDialog.show();

        // Only the confirmation value is kept; after the equality check it matches pPinKode.
        this.mVerifyPinKode = pVerifyPinKode;

        ChangePinKodeAsyncTaskForActivity changePinKodeAsyncTaskForActivity = new ChangePinKodeAsyncTaskForActivity(this);
        changePinKodeAsyncTaskForActivity.execute();
    }
}
