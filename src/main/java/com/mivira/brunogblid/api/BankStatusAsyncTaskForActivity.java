/*
 * Handles the server's reply to a bank-ID status request and turns it into UI changes on the host
 * screen. The overrides supply the path, the GET method, an empty body and an App-Version header,
 * and onPostPositiveExecuteImplementation receives the reply. That method branches first on the
 * custom code, then on whether the host is CardListActivity or MainActivity. For the card list it
 * also branches on the inherited CurrentMode string, compared case-insensitively against the three
 * mode constants. Every popup built here is stored in the activity's shared rdialog field.
 */
package com.mivira.brunogblid.api;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivira.brunogblid.AgeVerifiActivity;
import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.CardListActivity;
import com.mivira.brunogblid.MainActivity;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class BankStatusAsyncTaskForActivity extends BaseAsyncTaskForActivity {

    /** Mode used when the card list screen is first launched */
    public static String CARD_LIST_ACTIVITY_LAUNCH_MODE = "CARD_LIST_ACTIVITY_LAUNCH_MODE";
    /** Mode used after the user verifies his age; on success a popup with one OK button is shown */
    public static String CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_MODE = "CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_MODE";
    /** Mode used after the user verifies his age and before adding a card; on success a popup with one Add Bank button is shown */
    public static String CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_AND_BEFORE_ADDING_THE_CARD_MODE = "CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_AND_BEFORE_ADDING_THE_CARD_MODE";

    public BankStatusAsyncTaskForActivity(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        // The headers come from getBankStatusExtraHeaders, which adds only the App-Version entry.
        return getBankStatusExtraHeaders();
    }

    @Override
    protected String getApiUrl() {
        // Path for the bank status request, paired with the GET type and null body from the next
        // two overrides.
        return "/user/bankidstatus";
    }

    @Override
    protected String getHttpRequestType() {
        return "GET";
    }

    @Override
    protected String getJSONString() {
        // A null body matches the GET request type; the status needs no payload.
        return null;
    }

    @Override
    protected void onPostPositiveExecuteImplementation(UrlResponse result) {
        // customCode is dereferenced below without a null check, so a reply without a custom code
        // throws NullPointerException.
        String customCode = result.getCustomCode();
        String customDescription = result.getCustomDescription();

        // UB000 means the bank status is verified: card records and the of-age flag are saved and
        // the progress dialog closed before the host-specific steps. A host that is neither
        // CardListActivity nor MainActivity gets only these common steps.
        if(customCode.equalsIgnoreCase("UB000")) {
            SharedPreferenceHandler.saveCardRecords(result, activity);
            SharedPreferenceHandler.setIsOfAge(activity, true);
            // Guarded because the activity may have no progress dialog open.
            if(activity.pDialog != null) {
                activity.pDialog.dismiss();
            }

            if(activity instanceof CardListActivity) {
                // On first launch no popup is shown; the card list is loaded by chaining the card
                // information task in its own launch mode.
                if(CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_LAUNCH_MODE)) {
                    Log.d(getClass().getName(), "Got UB000 code in " + CARD_LIST_ACTIVITY_LAUNCH_MODE);
                    CardListActivity cardListActivity = (CardListActivity)activity;
                    cardListActivity.launchCardInformationAsyncTask(CardInformationAsyncTaskForActivity.CARD_LIST_ACTIVITY_LAUNCH_MODE);
                } else if(CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_MODE)) {
                    Log.d(getClass().getName(), "Got UB000 code in " + CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_MODE);
                    CardListActivity cardListActivity = (CardListActivity)activity;
                    cardListActivity.cardEmptyView.setVisibility(View.INVISIBLE);
                    showAgeVerificationSuccessDialogWithOneOKButton();
                } else if(CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_AND_BEFORE_ADDING_THE_CARD_MODE)) {
                    Log.d(getClass().getName(), "Got UB000 code in " + CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_AND_BEFORE_ADDING_THE_CARD_MODE);
                    // This mode leads on to adding a card, so the popup's single button opens the
                    // age verification screen in ADD_BANK mode.
                    showAgeVerificationSuccessDialogWithOneAddCardButton();
                } else {
                    // An unmatched CurrentMode only logs; the preferences above are already saved.
                    Log.e(getClass().getName(), "Mode is not recognised");
                }
            } else if(activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity)activity;
                mainActivity.ageVerificationButton.setVisibility(View.INVISIBLE);
                mainActivity.profileAlertImageView.setVisibility(View.INVISIBLE);
                showAgeVerificationSuccessDialogWithOneOKButton();
            }
        } else if(customCode.equalsIgnoreCase("UBE001")) {
            if(activity instanceof CardListActivity) {
                if(CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_LAUNCH_MODE)) {
                    CardListActivity cardListActivity = (CardListActivity)activity;
                    cardListActivity.cardEmptyView.setVisibility(View.VISIBLE);
                    cardListActivity.ageVerificationWarningTextView.setText(customDescription);
                    // To get available card list even while displaying the absence of verified bank card
                    cardListActivity.launchCardInformationAsyncTask(CardInformationAsyncTaskForActivity.CARD_LIST_ACTIVITY_LAUNCH_MODE);
                } else if(CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_MODE)) {
                    showAgeVerificationFailureDialogWithTwoButtons();
                } else if(CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_AND_BEFORE_ADDING_THE_CARD_MODE)) {
                    showAgeVerificationFailureDialogWithTwoButtons();
                } else {
                    Log.e(getClass().getName(), "Mode is not recognised");
                }
            } else if(activity instanceof MainActivity) {
                showAgeVerificationFailureDialogWithTwoButtons();
            }
        } else if(customCode.equalsIgnoreCase("UBE002")) {
            SharedPreferenceHandler.setEnforceAgeVerification(activity, true);

            if(activity instanceof CardListActivity) {
                if(CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_LAUNCH_MODE)) {
                    CardListActivity cardListActivity = (CardListActivity)activity;
                    cardListActivity.cardEmptyView.setVisibility(View.VISIBLE);
                    cardListActivity.ageVerificationWarningTextView.setText(customDescription);
                    cardListActivity.launchCardInformationAsyncTask(CardInformationAsyncTaskForActivity.CARD_LIST_ACTIVITY_LAUNCH_MODE);
                } else if(CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_MODE)) {
                    showAgeVerificationFailureDialogWithTwoButtons();
                } else if(CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_AND_BEFORE_ADDING_THE_CARD_MODE)) {
                    showAgeVerificationFailureDialogWithTwoButtons();
                } else {
                    Log.e(getClass().getName(), "Mode is not recognised");
                }
            } else if(activity instanceof MainActivity) {
                showAgeVerificationFailureDialogWithTwoButtons();
            }
        } else {
            Log.e(getClass().getName(), "Unrecognised custom code - " + customCode);
            showModalDialogWithMessageAndErrordTitleAndGetBack(customDescription);
        }
    }

    /**
     * Builds the only extra header, App-Version, as the letter a followed by the installed
     * versionName; for versionName 2.3 the value is a2.3.
     */
    private Map<String, String> getBankStatusExtraHeaders() {

        Map<String, String> header = new HashMap<>();

        // If the package lookup throws NameNotFoundException, the trace is printed and an empty
        // map is returned.
        try {
            header.put("App-Version", "a" + activity.getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return header;
    }

    /**
     * Not cancelable, so only the two buttons close it. Repeat opens age verification and
     * dismisses this dialog.
     */
    private void showAgeVerificationFailureDialogWithTwoButtons() {
        // Each dialog builder here overwrites the activity's shared rdialog field, and the button
        // listeners read that field when clicked rather than holding their own reference.
        activity.rdialog = new Dialog(activity);
        activity.rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
        activity.rdialog.setCancelable(false);
        activity.rdialog.setContentView(R.layout.dialog_age_verification_failure_two_buttons);

        final Button btnExit = (Button)activity.rdialog.findViewById(R.id.btn_exit);
        final Button btnRepeat = (Button)activity.rdialog.findViewById(R.id.btn_repeat);

        // Exit only closes the popup; the screen below stays as it was.
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.rdialog.dismiss();
            }
        });

        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openAgeVerificationScreen(AgeVerifiActivity.Mode.AGE_VERIFICATION);
                activity.rdialog.dismiss();
            }
        });

        activity.rdialog.show();
    }

    /**
     * Shown after a UB000 reply in the before-adding-card mode. It is not cancelable, so its one
     * button is the only way out, and that button opens age verification in ADD_BANK mode before
     * dismissing.
     */
    private void showAgeVerificationSuccessDialogWithOneAddCardButton() {
        activity.rdialog = new Dialog(activity);
        activity.rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
        activity.rdialog.setCancelable(false);
        activity.rdialog.setContentView(R.layout.dialog_age_verification_success_one_add_card_button);

        final Button btnAddCard = (Button)activity.rdialog.findViewById(R.id.add_card_button);

        btnAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openAgeVerificationScreen(AgeVerifiActivity.Mode.ADD_BANK);
                activity.rdialog.dismiss();
            }
        });

        activity.rdialog.show();
    }

    /**
     * Not cancelable; the OK button only dismisses it and starts nothing else.
     */
    private void showAgeVerificationSuccessDialogWithOneOKButton() {
        activity.rdialog = new Dialog(activity);
        activity.rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
        activity.rdialog.setCancelable(false);
        activity.rdialog.setContentView(R.layout.dialog_age_verification_success_one_ok_button);

        final Button btnOK = (Button)activity.rdialog.findViewById(R.id.ok_button);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.rdialog.dismiss();
            }
        });

        activity.rdialog.show();
    }

    /**
     * Builds a modal on the dialog_modal layout with an empty title and the a3 string as text,
     * where OK only dismisses.
     */
    @Deprecated
    private void showAgeVerificationFailureDialogWithOneButton() {

        activity.rdialog = new Dialog(activity);
        activity.rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
        activity.rdialog.setCancelable(false);
        activity.rdialog.setContentView(R.layout.dialog_modal);

        final Button mBtnok = (Button) activity.rdialog.findViewById(R.id.ok_button);
        final TextView titleTextView = (TextView) activity.rdialog.findViewById(R.id.modal_dialog_title);
        final TextView detailsTextView = (TextView) activity.rdialog.findViewById(R.id.modal_dialog_description);

        titleTextView.setText("");
        detailsTextView.setText(activity.getResources().getString(R.string.a3));
        // This transparent background replaces the shaped drawable set a few lines above, since
        // the later call wins.
        activity.rdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mBtnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.rdialog.dismiss();
            }
        });

        activity.rdialog.show();
    }

    /**
     * Acts only for a CardListActivity host. In after-age-verification mode it shows a two-button
     * popup; in launch mode it chains the card information task in its after-bank-status launch
     * mode. Any other mode or host does nothing.
     */
    @Deprecated
    public void showAgeVerificationSuccessCallback() {
        if (activity instanceof CardListActivity) {
            CardListActivity cardListActivity = (CardListActivity) activity;
            if (CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_AFTER_AGE_VERIFICATION_MODE)) {
                activity.rdialog = new Dialog(activity);
                activity.rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                activity.rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
                activity.rdialog.setCancelable(false);
                activity.rdialog.setContentView(R.layout.dialog_age_verification_success_two_buttons);

                Button btn_close_popup = (Button) activity.rdialog.findViewById(R.id.btn_close_popup);
                Button btn_save_popup = (Button) activity.rdialog.findViewById(R.id.btn_save_popup);

                // Closing also finishes the card list activity, unlike the non-deprecated popups
                // here, which only dismiss.
                btn_close_popup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.rdialog.dismiss();
                        activity.finish();
                    }
                });

                btn_save_popup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.openAgeVerificationScreen(AgeVerifiActivity.Mode.ADD_BANK);
                        activity.rdialog.dismiss();
                    }
                });

                activity.rdialog.show();
            } else if (CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_LAUNCH_MODE)) {
                cardListActivity.launchCardInformationAsyncTask(CardInformationAsyncTaskForActivity.CARD_LIST_ACTIVITY_LAUNCH_MODE_AFTER_BANK_STATUS);
            }
        }
    }

    /**
     * The dialog shell is created and stored in rdialog before the host check, so for a host other
     * than CardListActivity it is built but never shown.
     */
    @Deprecated
    public void showAgeVerificationFailurePopup() {
        activity.rdialog = new Dialog(activity);
        activity.rdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.rdialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_popup_view);
        activity.rdialog.setCancelable(false);

        if (activity instanceof CardListActivity) {
            activity.rdialog.setContentView(R.layout.dialog_age_verification_failure_two_buttons);

            final TextView titleTextView = (TextView) activity.rdialog.findViewById(R.id.titleTextView);
            final TextView detailsTextView = (TextView) activity.rdialog.findViewById(R.id.detailsTextView);
            final Button saveButton = (Button) activity.rdialog.findViewById(R.id.btn_save_popup);
            final Button closeButton = (Button) activity.rdialog.findViewById(R.id.btn_close_popup);

            // Button and title texts come from the a1, a2 and a3 string resources, overriding
            // whatever the layout sets.
            saveButton.setText(activity.getResources().getString(R.string.a1));
            closeButton.setText(activity.getResources().getString(R.string.a2));
            titleTextView.setText(activity.getResources().getString(R.string.a3));

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.rdialog.dismiss();
                    // As in the two-button success popup, closing finishes the card list activity.
                    activity.finish();
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the popup is dismissed before the age verification screen opens, the
                    // reverse of the order used in the other repeat handlers.
                    activity.rdialog.dismiss();
                    activity.openAgeVerificationScreen(AgeVerifiActivity.Mode.AGE_VERIFICATION);
                }
            });

            activity.rdialog.show();
        }
    }
}
