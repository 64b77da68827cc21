/*
 * PIN management screen whose two buttons open one shared popup, built by showLagNyPinKodePopup.
 * An integer type decides which button panel is visible and, through updatePopupComponentText,
 * which texts it shows. The OK handler then acts on that type. Type 1 opens
 * RequiredPinCodeActivity tagged with this screen's TAG. Type 2 checks the network and starts
 * ForgetPinAsyncTaskForActivity. Type 3 shows a single-button panel whose button only closes the
 * popup.
 */
package com.mivira.brunogblid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.api.ForgetPinAsyncTaskForActivity;

public class PinCodeEditActivity extends BaseActivity {

    public static final String TAG = "PinCodeEditActivity";

    /**
     * Popup type codes passed to showLagNyPinKodePopup. The two-button types 1 and 2 act on OK,
     * while 3 uses the single-button panel.
     */
    public static final int POPUP_TYPE_LAG_NY_PIN_KODE = 1;
    public static final int POPUP_TYPE_GLEMT_PIN_KODE = 2;
    public static final int POPUP_TYPE_EMAIL_CONFIRM = 3;

    Button lagnyButton, glemtButton;
    ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code_edit);
        this.initUIElements();
        this.initListeners();
    }

    private void initUIElements() {
        lagnyButton = findViewById(R.id.lagnyButton);
        glemtButton = findViewById(R.id.glemtButton);
        backImageView = findViewById(R.id.backImageView);
    }

    private void initListeners() {
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lagnyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLagNyPinKodePopup(POPUP_TYPE_LAG_NY_PIN_KODE);
            }
        });

        glemtButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLagNyPinKodePopup(POPUP_TYPE_GLEMT_PIN_KODE);
            }
        });

    }

    /**
     * Public, so the popup can be opened with any type code from outside this class. Each call
     * builds a new dialog in the inherited rdialog field.
     */
    public void showLagNyPinKodePopup(final int popupType) {
        rdialog = new Dialog(PinCodeEditActivity.this);
        rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
        rdialog.setCancelable(false);

        rdialog.setContentView(R.layout.popup_lag_ny_pin_kode);

        TextView tvTitle = rdialog.findViewById(R.id.tv_title);
        TextView tvMessage = rdialog.findViewById(R.id.tv_message);
        LinearLayout llTwoButtonPanel = rdialog.findViewById(R.id.ll_two_button_panel);
        Button btnOk = rdialog.findViewById(R.id.btn_ok);
        Button btnCancel = rdialog.findViewById(R.id.btn_cancel);
        LinearLayout llOneButtonPanel = rdialog.findViewById(R.id.ll_one_button_panel);
        Button btnOkEmailConf = rdialog.findViewById(R.id.btn_ok_email_confirmation);


        // Only type 3 swaps to the single-button panel; every other value, including an unknown
        // one, gets the two-button panel.
        if (popupType == POPUP_TYPE_EMAIL_CONFIRM) {
            llTwoButtonPanel.setVisibility(View.GONE);
            llOneButtonPanel.setVisibility(View.VISIBLE);
        } else {
            llTwoButtonPanel.setVisibility(View.VISIBLE);
            llOneButtonPanel.setVisibility(View.GONE);
        }

        updatePopupComponentText(tvTitle, tvMessage, btnOk, btnCancel, btnOkEmailConf, popupType);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch covers types 1 and 2 only. Any other type skips straight to
                // dismissing the popup.
                switch (popupType) {

                    case POPUP_TYPE_LAG_NY_PIN_KODE:
                        Intent it = new Intent(PinCodeEditActivity.this, RequiredPinCodeActivity.class);
                        // The screenName extra carries this class's TAG so the opened activity can
                        // tell which screen launched it.
                        it.putExtra("screenName", TAG);
                        startActivity(it);

                        break;

                    case POPUP_TYPE_GLEMT_PIN_KODE:
                        if (ServiceProvider.isNetworkAvailable(getApplicationContext())) {

                            // A new progress dialog is built for each reset request and left
                            // showing while the forget-PIN task runs.
                            pDialog = new ProgressDialog(PinCodeEditActivity.this);
                            pDialog.setMessage(getResources().getString(R.string.dialog_message_reseting_pin));
                            pDialog.setCancelable(false);
                            pDialog.show();
                            new ForgetPinAsyncTaskForActivity(PinCodeEditActivity.this).execute();

                        } else {

                            String message = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
                            Toast myToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
                            myToast.setGravity(Gravity.CENTER, 0, 0);
                            myToast.show();
                        }

                        break;
                }

                // The popup closes after either branch, including when the network check fails and
                // only a toast is shown.
                rdialog.dismiss();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdialog.dismiss();
            }
        });

        btnOkEmailConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdialog.dismiss();
            }
        });

        rdialog.show();

    }

    /**
     * Fills the popup texts for the given type and leaves every text the switch does not set as
     * the layout defines it. For type 3, only the message and the single OK button are set, so the
     * title keeps its layout value. An unknown type changes nothing.
     */
    private void updatePopupComponentText(TextView tvTitle, TextView tvMessage, Button btnOk, Button btnCancel, Button btnOkEmailConf, final int popupType) {
        switch (popupType) {

            case POPUP_TYPE_LAG_NY_PIN_KODE:
                tvTitle.setText(getString(R.string.popup_change_pin_title));
                tvMessage.setText(getString(R.string.popup_change_pin_message));
                btnOk.setText(getString(R.string.ok));
                btnCancel.setText(getString(R.string.avbryt));
                break;

            case POPUP_TYPE_GLEMT_PIN_KODE:
                tvTitle.setText(getString(R.string.popup_forget_pin_title));
                tvMessage.setText(getString(R.string.popup_forget_pin_message));
                btnOk.setText(getString(R.string.fa_ny_pin_kode));
                btnCancel.setText(getString(R.string.avbryt));
                break;

            // Here the single-button OK gets its text, because this panel replaces the two-button
            // one for type 3.
            case POPUP_TYPE_EMAIL_CONFIRM:
                tvMessage.setText(getString(R.string.popup_email_confirm_message));
                btnOkEmailConf.setText(getString(R.string.ok));
                break;
        }
    }
}
