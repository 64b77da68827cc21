/*
 * Shows the user's card screen: at start it either fetches the stored card or checks bank status,
 * on each resume it reacts to the static ServiceProvider.CallBakCode, and it offers add, delete
 * and age-verification actions. onCreate must run initUIElements before any launch call, because
 * that step creates the shared pDialog that launchCardInformationAsyncTask shows. Network work is
 * handed to async task classes that are given this activity. The card and empty views start
 * invisible, and only the unverified, non-enforced branch of onCreate makes the card view visible
 * here. onResume clears CallBakCode after handling it, so each result is acted on once.
 */
package com.mivira.brunogblid;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.api.BankStatusAsyncTaskForActivity;
import com.mivira.brunogblid.api.CardDeleteAsyncTaskForActivity;
import com.mivira.brunogblid.api.CardInformationAsyncTaskForActivity;

public class CardListActivity extends BaseActivity
{

    private ImageButton backButton;
    private ImageButton addCardButton;
    private Button deleteButton;
    private TextView titleTextView;
    /**
     * These views are public, unlike the buttons, so code that holds this activity can reach them,
     * such as the async tasks constructed with it.
     */
    public RelativeLayout cardInfoView;
    public LinearLayout cardEmptyView;
    public RelativeLayout  cardAddInfoView;
    public TextView cardNameLabel;
    private ImageView cardImageView;
    private Button ageVerificationButton;
    public TextView ageVerificationWarningTextView;


    /**
     * Key of the intent extra that extractExtras reads into currentMode.
     */
    public static String  MODE_EXTRA_NAME = "MODE_EXTRA_NAME";
    private Mode currentMode;

    public static final String COME_FROM_EXTRA_NAME = "COME_FROM_EXTRA_NAME";
    private ComeFrom comeFromValue;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);

        extractExtras();

        initUIElements();
        initListeners();

        // Both views are hidden before any branch runs, so nothing shows until the chosen path
        // makes one visible.
        cardInfoView.setVisibility(View.INVISIBLE);
        cardEmptyView.setVisibility(View.INVISIBLE);

        // There are three cases. An already verified user fetches card information at once. An
        // unverified user under enforced verification gets the button and card view hidden and
        // only a bank status check. An unverified user without enforcement sees the verification
        // button and card view while bank status is fetched.
        if(isAgeVerified())
        {
            launchCardInformationAsyncTask(CardInformationAsyncTaskForActivity.CARD_LIST_ACTIVITY_LAUNCH_MODE);
        }
        else if(SharedPreferenceHandler.getEnforceAgeVerification(this))
        {
            ageVerificationButton.setVisibility(View.INVISIBLE);
            cardInfoView.setVisibility(View.INVISIBLE);

            launchBankStatusAsyncTask(BankStatusAsyncTaskForActivity.CARD_LIST_ACTIVITY_LAUNCH_MODE);
        }
        else
        {
            ageVerificationButton.setVisibility(View.VISIBLE);
            cardInfoView.setVisibility(View.VISIBLE);

            launchBankStatusAsyncTask(BankStatusAsyncTaskForActivity.CARD_LIST_ACTIVITY_LAUNCH_MODE);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // CallBakCode is static state set before this screen resumes, and each known value picks a
        // follow-up. After a successful verification, the bank status mode depends on whether
        // verification is enforced. After a card is added, card information is reloaded. An error
        // shows the verify popup again, and the cancel codes only log.
        if(ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifySuccess)
        {
            Log.d(getClass().getName(), "ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifySuccess");
            if(SharedPreferenceHandler.getEnforceAgeVerification(this))
            {
                launchBankStatusAsyncTask(BankStatusAsyncTaskForActivity.CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_AND_BEFORE_ADDING_THE_CARD_MODE);
            }
            else
            {
                launchBankStatusAsyncTask(BankStatusAsyncTaskForActivity.CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_MODE);
            }
        }
        else if(ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifyError)
        {
            Log.d(getClass().getName(), "ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifyError");
            showAgeVerifyPopup(true);
        }
        else if(ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifyCancel)
        {
            Log.d(getClass().getName(), "ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifyCancel");
        }
        else if(ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeCardAddedSuccess)
        {
            Log.d(getClass().getName(), "ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeCardAddedSuccess");

            launchCardInformationAsyncTask(CardInformationAsyncTaskForActivity.CARD_LIST_AFTER_ADDED_CARD);
        }
        else if(ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeCardAddedCancel)
        {
            Log.d(getClass().getName(), "ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeCardAddedCancel");
        }
        else
        {
            Log.e(getClass().getName(), "Unrecognised CallBakCode");
        }

        // The code is reset after every branch, so a later resume, such as returning from an
        // unrelated screen, does not repeat the same action.
        ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeNone;
    }

    private void extractExtras()
    {
        // getSerializableExtra returns null when the intent lacks this extra, so currentMode can
        // be null; the cast fails only if a different serializable type was stored under this key.
        currentMode = (Mode) getIntent().getSerializableExtra(MODE_EXTRA_NAME);
    }

    /**
     * This needs pDialog, which initUIElements creates. The mode string is passed as the task's
     * only execute parameter, for example CARD_LIST_AFTER_ADDED_CARD from onResume. Without a
     * network it only shows a long toast and starts nothing.
     */
    public void launchCardInformationAsyncTask(String modeValue)
    {
        if (ServiceProvider.isNetworkAvailable(getApplicationContext()))
        {
            pDialog.setMessage(getResources().getString(R.string.a11));
            // The dialog is not cancelable, so the user cannot dismiss it with back while the
            // request runs.
            pDialog.setCancelable(false);
            pDialog.show();

            CardInformationAsyncTaskForActivity cardInformationAsync = new CardInformationAsyncTaskForActivity(this);
            cardInformationAsync.execute(modeValue);
        }
        else
        {
            String Text = getApplicationContext().getString(R.string.NETWORK_CONNECTION_ERROR);
            Toast toast = Toast.makeText(getApplicationContext(), Text, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void initUIElements()
    {
        backButton              = (ImageButton)     findViewById(R.id.backImageButton);
        addCardButton           = (ImageButton)     findViewById(R.id.plusBUtton);
        cardInfoView            = (RelativeLayout)  findViewById(R.id.cardInfoView);
        cardEmptyView           = (LinearLayout)    findViewById(R.id.cardEmptyView);
        cardAddInfoView         = (RelativeLayout)  findViewById(R.id.cardAddInfoView);
        cardNameLabel           = (TextView)        findViewById(R.id.cardNameLabel);
        cardImageView           = (ImageView)       findViewById(R.id.cardImageView);
        deleteButton            = (Button)          findViewById(R.id.deleteCardButton);
        ageVerificationWarningTextView = (TextView) findViewById(R.id.ageVerificationWarningTextView);
        ageVerificationButton   = (Button)          findViewById(R.id.ageVerificationButton);

        // The progress dialog is created here so both launch paths and the delete popup can show
        // it later.
        pDialog = new ProgressDialog(this);
        cardInfoView.setVisibility(View.INVISIBLE);
    }

    private void initListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The code is cleared before leaving, so a pending code does not outlive this
                // screen.
                ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeNone;
                finish();
            }
        });

        // The plus button and the area around it share one handler.
        addCardButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clickOnPlusButtonOrAreaNearby();

                return;
            }
        });

        cardAddInfoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clickOnPlusButtonOrAreaNearby();

                return;
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showCardDeletepopup();
            }
        });

        ageVerificationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openAgeVerificationScreen();
            }
        });
    }


    private void clickOnPlusButtonOrAreaNearby()
    {
        // An unverified user under enforced verification is sent to the verification step; every
        // other case opens the screen in ADD_BANK mode.
        if(!isAgeVerified() && SharedPreferenceHandler.getEnforceAgeVerification(this))
        {
            openAgeVerificationScreen(AgeVerifiActivity.Mode.AGE_VERIFICATION);
        }
        else if(isAgeVerified() && SharedPreferenceHandler.getEnforceAgeVerification(this))
        {
            openAgeVerificationScreen(AgeVerifiActivity.Mode.ADD_BANK);
        }
        else
        {
            openAgeVerificationScreen(AgeVerifiActivity.Mode.ADD_BANK);
        }
    }

    public void showCardDeletepopup()
    {
        // A fresh dialog is built on every call and stored in the shared rdialog field, which the
        // button listeners dismiss.
        rdialog = new Dialog(CardListActivity.this);
        rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
        // The popup is not cancelable, so only its two buttons close it.
        rdialog.setCancelable(false);
        rdialog.setContentView(R.layout.popup_lag_ny_pin_kode);

        TextView tv_title = (TextView) rdialog.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) rdialog.findViewById(R.id.tv_message);

        LinearLayout ll_two_button_panel = (LinearLayout) rdialog.findViewById(R.id.ll_two_button_panel);
        Button btn_ok = (Button) rdialog.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) rdialog.findViewById(R.id.btn_cancel);

        LinearLayout ll_one_button_panel = (LinearLayout) rdialog.findViewById(R.id.ll_one_button_panel);
        Button btn_ok_email_confirmation = (Button) rdialog.findViewById(R.id.btn_ok_email_confirmation);

        // The layout holds a two-button panel and a one-button panel; only the two-button panel is
        // used for this confirmation.
        ll_two_button_panel.setVisibility(View.VISIBLE);
        ll_one_button_panel.setVisibility(View.GONE);

        tv_title.setText(getString(R.string.Remove_card));
        tv_message.setText(getString(R.string.DELETE_CARD_ALERT));

        btn_ok.setText(getString(R.string.Remove));

        btn_cancel.setText(getString(R.string.Cancel));

        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The progress dialog is shown with whatever message it last received. The delete
                // task starts before the popup is dismissed, and because execute returns at once,
                // the popup closes while the request runs.
                pDialog.show();
                CardDeleteAsyncTaskForActivity cardDeleteAsyncTask = new CardDeleteAsyncTaskForActivity(CardListActivity.this);
                cardDeleteAsyncTask.execute();
                rdialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                rdialog.dismiss();
            }
        });

        rdialog.show();
    }

    /**
     * Values expected under MODE_EXTRA_NAME.
     */
    public enum Mode
    {
        AGE_VERIFICATION,
        ADD_BANK
    }

    public enum ComeFrom
    {
        MAIN_ACTIVITY,
        PROFILE_ACTIVITY
    }
}
