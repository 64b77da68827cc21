/*
 * Home screen that routes each button to another activity. It also decides when the
 * age-verification button and profile alert are shown. onCreate shows a one-time dialog suggesting
 * that a new user add a card. Every onResume recomputes the two age-verification views from stored
 * flags. It then reads the static ServiceProvider.CallBakCode, set outside this class, and resets
 * it to the None value. Because of that reset, each age-verification result is acted on only once.
 */
package com.mivira.brunogblid;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.api.BankStatusAsyncTaskForActivity;
import com.mivira.brunogblid.helper.ImageHelper;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

public class MainActivity extends BaseActivity {

    private TextView titleTextView;
    private Button newsButton, profileButton, suncenterButton, adsButton;
    private ImageView tasolButton;
    /**
     * These two views are public; onResume keeps their visibility in step, so both are shown or
     * both are hidden.
     */
    public ImageView profileAlertImageView;
    private Button btnClosePopup;
    private Button btnsavepopup;
    public ImageView ageVerificationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.initUIElements();
        this.initListeners();


        // The card dialog needs both a new-user flag and a not-yet-shown flag. The shown flag is
        // stored before the dialog opens, so it is offered at most once, even if the activity is
        // recreated or the user leaves it without answering.
        if (SharedPreferenceHandler.getNewUserFlag(this) &&
                !SharedPreferenceHandler.getWasDialogSuggestingToAddTheCardShown(this)) {
            SharedPreferenceHandler.setWasDialogSuggestingToAddTheCardShown(this, true);
            showAskUserToAddTheCardDialog();
        }


    }

    /**
     * Decodes the logo with inSampleSize 5, which the decoder rounds down to a power of two. In
     * effect it uses 4, so a 1000-pixel-wide source decodes at 250 pixels. The decoded image is
     * then passed with 250 to ImageHelper.getRoundedCornerBitmap, and the result becomes the
     * age-verification button image.
     */
    private void drawBankIdButton() {

        Bitmap bitmap, roundedBitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 5;

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bankid_logo, options);

        roundedBitmap = ImageHelper.getRoundedCornerBitmap(bitmap, 250);
        ageVerificationButton.setImageBitmap(roundedBitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the user is of age, both views are hidden. If not of age and verification is
        // enforced, both are shown only once a bank card has been added. If not of age and
        // verification is not enforced, both are shown. drawBankIdButton runs only in the visible
        // cases, so the bitmap is not decoded when the views stay hidden.
        if (SharedPreferenceHandler.getIsOfAge(this)) {
            ageVerificationButton.setVisibility(View.INVISIBLE);
            profileAlertImageView.setVisibility(View.INVISIBLE);
        } else {
            if (SharedPreferenceHandler.getEnforceAgeVerification(this)) {

                ageVerificationButton.setVisibility(View.INVISIBLE);
                profileAlertImageView.setVisibility(View.INVISIBLE);

                if (SharedPreferenceHandler.getHasAddedBankCardKey(this)) {
                    ageVerificationButton.setVisibility(View.VISIBLE);
                    profileAlertImageView.setVisibility(View.VISIBLE);

                    drawBankIdButton();
                }
            } else {
                ageVerificationButton.setVisibility(View.VISIBLE);
                profileAlertImageView.setVisibility(View.VISIBLE);
                drawBankIdButton();
            }
        }

        // Runs after the visibility update so that a result handler fires against the refreshed
        // views each time the screen returns to the foreground.
        checkCallBackCode();
    }

    /**
     * Dispatches on the static callback code. Success launches the bank-status task in the
     * after-age-verification mode. Error reopens the age-verify popup with true. Cancel is only
     * logged, and any other value does nothing.
     */
    private void checkCallBackCode() {
        if (ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifySuccess) {

            Log.d(getClass().getName(), "ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifySuccess");
            launchBankStatusAsyncTask(BankStatusAsyncTaskForActivity.CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_MODE);
        } else if (ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifyError) {

            Log.d(getClass().getName(), "ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifyError");
            showAgeVerifyPopup(true);
        } else if (ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifyCancel) {

            Log.d(getClass().getName(), "ServiceProvider.CallBakCode == ServiceProvider.CallBakCodeAgeVerifyCancel");
        }
        // The reset runs on every path, so a later onResume does not act on the same result again.
        ServiceProvider.CallBakCode = ServiceProvider.CallBakCodeNone;
    }


    private void initUIElements() {
        newsButton = findViewById(R.id.newsButton);
        suncenterButton = findViewById(R.id.suncenterButton);
        profileButton = findViewById(R.id.profileButton);
        adsButton = findViewById(R.id.adsButton);
        tasolButton = findViewById(R.id.tasolButton);
        profileAlertImageView = findViewById(R.id.profileAlertImageView);
        ageVerificationButton = findViewById(R.id.ageVerificationButton);
        pDialog = new ProgressDialog(this);
    }

    /***
     * initialize all Listeners
     */
    private void initListeners() {


        tasolButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The scan screen opens only after the legal-info flag is stored. Until then the
                // user is sent to TermsActivity, tagged as coming from this screen.
                if (SharedPreferenceHandler.getKeyUserIsLegalInfoChecked(MainActivity.this)) {

                    Intent i = new Intent(MainActivity.this, QRCodeScanActivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(MainActivity.this, TermsActivity.class);
                    i.putExtra("COME_FROM_EXTRA_NAME", TermsActivity.ComeFrom.MAIN_ACTIVITY);
                    startActivity(i);
                }

            }
        });

        newsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, NewsActivity.class);
                // The origin tag tells NewsActivity how its ads button should behave.
                it.putExtra(NewsActivity.COME_FROM_EXTRA_NAME, NewsActivity.ComeFrom.MAIN_ACTIVITY);
                startActivity(it);

            }
        });

        suncenterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both fine and coarse location must be granted before the sunbed map opens. The
                // callback acts only on allGranted.
                PermissionX
                        .init(MainActivity.this)
                        .permissions(Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if (allGranted ) {
                                    Intent map_intent = new Intent(MainActivity.this, SunbedMapActivity.class);
                                    startActivity(map_intent);
                                }
                               else {
                                    Toast.makeText(MainActivity.this, "Missed required permission", Toast.LENGTH_SHORT).show();
                                    // If any permission is denied, the user sees a toast and this
                                    // home activity itself is finished.
                                    finish();
                                }
                            }});
            }
        });


        profileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(it);
            }
        });

        adsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, AdsActivity.class);
                it.putExtra("COME_FROM_EXTRA_NAME", AdsActivity.ComeFrom.MAIN_ACTIVITY);
                startActivity(it);
            }
        });


        ageVerificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgeVerificationScreen();
            }
        });


    }

    /**
     * Builds the card-suggestion dialog in the inherited rdialog field. It has no title, uses a
     * popup background, and has separate close and save buttons.
     */
    private void showAskUserToAddTheCardDialog() {

        rdialog = new Dialog(MainActivity.this);
        rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
        // With cancel disabled, back and outside taps do not close it; only the two buttons do.
        rdialog.setCancelable(false);

        rdialog.setContentView(R.layout.dialog_ask_user_to_add_the_card);

        btnClosePopup = rdialog.findViewById(R.id.btn_close_popup);
        btnsavepopup = rdialog.findViewById(R.id.btn_save_popup);


        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdialog.dismiss();
            }
        });

        btnsavepopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MainActivity.this, CardListActivity.class);
                // The dialog is dismissed before the card list starts, so it does not stay
                // attached once this screen is covered.
                rdialog.dismiss();
                startActivity(it);
            }
        });

        rdialog.show();
    }
}
