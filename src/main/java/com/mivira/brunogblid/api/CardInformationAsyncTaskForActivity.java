/*
 * Loads the user's card with a POST to /purchase/card/cardinformation whose body carries only the
 * stored user id, plus the App-Version header. On CD000 it acts only when the task was started
 * with one of the three mode strings declared here. It then saves the card records, shows the card
 * view instead of the add-card view, fills the name label and dismisses the progress dialog; with
 * any other mode nothing changes. CDE001 and CDUE002 are only logged, and other codes open an
 * error dialog with the server description.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.CardListActivity;
import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class CardInformationAsyncTaskForActivity extends BaseAsyncTaskForActivity {

    /**
     * Mode names passed as the execute argument; the base keeps it as CurrentMode, and the 401
     * retry reuses it.
     */
    public static String CARD_LIST_ACTIVITY_LAUNCH_MODE = "CARD_LIST_ACTIVITY_LAUNCH_MODE";
    public static String CARD_LIST_AFTER_ADDED_CARD = "CARD_LIST_AFTER_ADDED_CARD";
    public static String CARD_LIST_ACTIVITY_LAUNCH_MODE_AFTER_BANK_STATUS = "CARD_LIST_ACTIVITY_LAUNCH_MODE_AFTER_BANK_STATUS";

    public CardInformationAsyncTaskForActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getApiUrl() {
        return "/purchase/card/cardinformation";
    }

    @Override
    protected String getHttpRequestType() {
        return POST_VALUE_FLAG;
    }

    @Override
    protected String getJSONString() {
        return getCardInformationSendData();
    }

    @Override
    protected void onPostPositiveExecuteImplementation(UrlResponse urlResponse) {

        String customCode = urlResponse.getCustomCode();

        if (customCode.equalsIgnoreCase("CD000")) {
            // CurrentMode is null when the task is run with no arguments, and this call then throws.
            if (CurrentMode.equalsIgnoreCase(CARD_LIST_AFTER_ADDED_CARD) ||
                    CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_LAUNCH_MODE) ||
                    CurrentMode.equalsIgnoreCase(CARD_LIST_ACTIVITY_LAUNCH_MODE_AFTER_BANK_STATUS)) {

                // The whole response is handed to SharedPreferenceHandler before the views are
                // switched.
                SharedPreferenceHandler.saveCardRecords(urlResponse, activity);
                ((CardListActivity) activity).cardInfoView.setVisibility(View.VISIBLE);
                ((CardListActivity) activity).cardAddInfoView.setVisibility(View.INVISIBLE);
                // The label shows the user's full name, or empty text when the name is null or the
                // string "null".
                String cardName = ServiceProvider.getUserFullName(activity);
                if (cardName != null && !cardName.equals("null")) {
                    ((CardListActivity) activity).cardNameLabel.setText(cardName);
                } else {
                    ((CardListActivity) activity).cardNameLabel.setText("");
                }
                ((CardListActivity) activity).pDialog.dismiss();
            }
        } else if (customCode.equalsIgnoreCase("CDE001")) {
            // The views are left as they are for this code, and no dialog is shown.
            Log.i(getClass().getName(), "Got CARD_DATA_NOT_PRESENT=CDE001 from server");
        } else if (customCode.equalsIgnoreCase("CDUE002")) {
            Log.e(TAG, "Got CDUE002 code.");

        } else {
            Log.e(TAG, "Got unrecognised customCode - " + customCode);
            // Unrecognised codes are the only ones here that open a dialog.
            showModalDialogWithMessageAndErrordTitleAndGetBack(urlResponse.getCustomDescription());
        }
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        return getCardInformationExtraHeaders();

    }

    /*
     * Extra headers for CardInformationAsyncTask requests.
     */
    private Map<String, String> getCardInformationExtraHeaders() {
        Map<String, String> headerData = new
                HashMap<String, String>();

        try {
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

    private String getCardInformationSendData() {
        // Built by concatenation, e.g. id 42 gives {"userId":"42"}, and a null id gives
        // {"userId":"null"}.
        return "{" +
                "\"userId\":" + "\"" + SharedPreferenceHandler.getUserId(activity) + "\"" +
                "}";
    }

}
