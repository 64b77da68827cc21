/*
 * Checks the card ticket status with a POST to /purchase/card/ticketstaus carrying the stored user
 * id and the App-Version header. On CD000 it moves on to RequiredPinCodeActivity, with the next
 * step chosen by the calling screen. From TimeSetActivity it copies the selected minutes, seconds
 * and price into the sunbed model, shares that model through a static field and starts the PIN
 * screen with the sunbed flag. From VendingMachineProductsListActivity it passes the selected
 * product as an extra with the vending flag. For other codes it shows the card-failed popup when
 * the description is empty or "null", and otherwise shows the description in a dialog.
 */
package com.mivira.brunogblid.api;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.RequiredPinCodeActivity;
import com.mivira.brunogblid.TimeSetActivity;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.VendingMachineProductsListActivity;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class CardTicketStatusAsyncTaskForActivity extends BaseAsyncTaskForActivity {

    public CardTicketStatusAsyncTaskForActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getApiUrl() {
        return "/purchase/card/ticketstaus";
    }

    @Override
    protected String getHttpRequestType() {
        return POST_VALUE_FLAG;
    }

    @Override
    protected String getJSONString() {
        return getCardTicketStatusSendData();
    }

    @Override
    protected void onPostPositiveExecuteImplementation(UrlResponse urlResponse) {
        String customCode = urlResponse.getCustomCode();
        // The base calls this only with a non-empty code, so the null check changes nothing here.
        if (customCode != null && customCode.equalsIgnoreCase("CD000")) {
            if (activity instanceof TimeSetActivity) {
                TimeSetActivity timeSetActivity = (TimeSetActivity) activity;
                // Values are stored as strings, e.g. 5 minutes and 30 seconds become "5" and "30".
                timeSetActivity.sunbedModel.setTotalTimeMin
                        (String.valueOf(timeSetActivity.getCurrentlySelectedNumberOfMinutes()));

                timeSetActivity.sunbedModel.setTotalTimeSec
                        (String.valueOf(timeSetActivity.getCurrentlySelectedNumberOfSeconds()));

                timeSetActivity.sunbedModel.setPurchaseTotalAmount
                        (String.valueOf(timeSetActivity.getCurrentlySelectedPrice()));

                // The model goes through a static field rather than the intent, and it is set
                // before the PIN screen is started.
                RequiredPinCodeActivity.sunbedModel = timeSetActivity.sunbedModel;
                Intent intent = new Intent(activity, RequiredPinCodeActivity.class);
                intent.putExtra(RequiredPinCodeActivity.FLAG_EXTRA_NAME, RequiredPinCodeActivity.SUNBED_EXTRA_VALUE);
                activity.startActivity(intent);

            } else if (activity instanceof VendingMachineProductsListActivity) {
                // Any other activity type gets no navigation on CD000.
                Intent intent = new Intent(activity, RequiredPinCodeActivity.class);
                intent.putExtra(RequiredPinCodeActivity.FLAG_EXTRA_NAME, RequiredPinCodeActivity.VENDING_MACHINE_EXTRA_VALUE);

                VendingMachineProductsListActivity vendingMachineProductsListActivity =
                        (VendingMachineProductsListActivity) activity;

                intent.putExtra(RequiredPinCodeActivity.VENDING_ITEM_MODEL_EXTRA_NAME,
                        vendingMachineProductsListActivity.currentVendingMachineProductItemModel);
                activity.startActivity(intent);
            }
        } else if (urlResponse.getCustomDescription().isEmpty() || urlResponse.getCustomDescription().equals("null")) {
            // A code other than CD000 with an empty or "null" description gets the generic
            // card-failure popup instead of a dialog with no text.
            activity.showCardFailedPopup();
        } else
            activity.showModalDialogAndGetBack(urlResponse.getCustomDescription());
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        return getCardTicketStatusExtraHeaders();
    }

    public String getCardTicketStatusSendData() {
        // The same single-field body as the card information request, e.g. {"userId":"42"}.
        return "{" +
                        "\"userId\":" + "\"" + SharedPreferenceHandler.getUserId(activity) + "\"" +
                        "}";
    }

    public Map<String, String> getCardTicketStatusExtraHeaders() {
        Map<String, String> headerData = new
                HashMap<String, String>();

        try {
            // Built for each request; a failed lookup leaves the map empty.
            String App_Version = "a" + activity.
                    getPackageManager().
                    getPackageInfo(activity.
                                    getApplicationContext().
                                    getPackageName(),
                            0).versionName;
            headerData.put("App-Version", App_Version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return headerData;
    }
}
