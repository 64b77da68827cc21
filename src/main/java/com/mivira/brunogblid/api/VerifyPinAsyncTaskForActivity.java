/*
 * Sends the PIN typed on the hosting screen to the verify-pin endpoint as a POST and acts on the
 * custom code in the reply. The host must be a RequiredPinCodeActivity, because both the request
 * body and the result handling cast to it. On success the flow either opens the pin-change screen
 * or goes straight into a purchase task chosen by the screen's mode flag. On a rejection it shows
 * the server's message and resets the four PIN fields.
 */
package com.mivira.brunogblid.api;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.ChangePinKodeActivity;
import com.mivira.brunogblid.PinCodeEditActivity;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.RequiredPinCodeActivity;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class VerifyPinAsyncTaskForActivity extends BaseAsyncTaskForActivity {

    public VerifyPinAsyncTaskForActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getApiUrl() {
        return "/user/verifypin";
    }

    @Override
    protected String getHttpRequestType() {
        return "POST";
    }

    @Override
    protected String getJSONString() {
        // The cast is unchecked, so running this task from any other activity throws
        // ClassCastException here.
        return ((RequiredPinCodeActivity) activity).getVerifyPinSendData();
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The value is the version name with an "a" in front, so version name 2.3 gives "a2.3"; if
        // the package lookup fails, the returned map is empty.
        try {
            headers.put("App-Version", "a" + activity.getPackageManager()
                    .getPackageInfo(activity.getApplicationContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return headers;
    }

    @Override
    protected void onPostPositiveExecuteImplementation(UrlResponse urlResponse) {
        RequiredPinCodeActivity requiredPinCodeActivity = (RequiredPinCodeActivity) activity;
        String responseCode = urlResponse.getCustomCode();
        if (!TextUtils.isEmpty(responseCode)) {
            // UP000 is the only code treated as a verified PIN; any other non-empty code goes to
            // the rejection branch.
            if (responseCode.equalsIgnoreCase("UP000")) {
                // If requested from Change pin code screen then go for pin code update screen
                if (PinCodeEditActivity.TAG.equalsIgnoreCase(requiredPinCodeActivity.mFromScreenName)) {
                    Intent intent = new Intent(activity, ChangePinKodeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // Verified successfully. Now go forward with the purchase
                    if (activity.pDialog != null) {
                        // The progress dialog is only relabelled here, not dismissed, so it stays
                        // up while the chained purchase task starts. If currentModeFlag matches
                        // neither the sunbed nor the vending constant, no purchase task starts at
                        // all.
                        activity.pDialog
                                .setMessage(activity.getResources().getString(R.string.a11));
                    }

                    // If sunbed module
                    if (requiredPinCodeActivity.currentModeFlag.equals(RequiredPinCodeActivity.SUNBED_EXTRA_VALUE)) {
                        PurchasePaymentAsyncTaskForActivity paymentAsyncTaskForActivity = new PurchasePaymentAsyncTaskForActivity(activity);
                        paymentAsyncTaskForActivity.execute();
                    } else if (requiredPinCodeActivity.currentModeFlag
                            .equals(RequiredPinCodeActivity.VENDING_MACHINE_EXTRA_VALUE)) {
                        /* If vending machine module */
                        PurchaseVendingMachineItemAsyncTaskForActivity vendingMachineItemAsyncTaskForActivity = new PurchaseVendingMachineItemAsyncTaskForActivity(activity);
                        vendingMachineItemAsyncTaskForActivity.execute();
                    }
                }
            } else {
                // A rejected PIN ends the flow here, so the progress dialog is closed before the
                // server's description is shown.
                if (activity.pDialog != null) {
                    activity.pDialog.dismiss();
                }

                activity.showModalDialogAndGetBack(urlResponse.getCustomDescription());
                // All four digit fields are cleared and focus goes back to the first one, so the
                // whole PIN has to be typed again.
                requiredPinCodeActivity.textFiledOne.setText("");
                requiredPinCodeActivity.textFieldTwo.setText("");
                requiredPinCodeActivity.textFieldThree.setText("");
                requiredPinCodeActivity.textFieldFour.setText("");
                requiredPinCodeActivity.textFiledOne.requestFocus();
            }
        } else {
            // An empty or missing custom code is treated as an unreadable reply and shown with the
            // generic null-JSON error.
            showModalDialogWithMessageAndErrordTitleAndGetBack(activity
                    .getString(R.string.NULL_JSON_ERROR_MESSAGE));
        }
    }
}
