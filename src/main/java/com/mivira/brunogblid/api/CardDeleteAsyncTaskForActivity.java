/*
 * Deletes the stored card with a DELETE to /purchase/card/delete/ followed by the card id from
 * shared preferences. It sends no body and only the App-Version header. On CDD000 it switches the
 * CardListActivity views to the add-card state. Any other code shows the server description in an
 * error dialog that goes back on OK.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.CardListActivity;
import com.mivira.brunogblid.Utils.SharedPreferenceHandler;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

public class CardDeleteAsyncTaskForActivity extends BaseAsyncTaskForActivity {

    public CardDeleteAsyncTaskForActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getApiUrl() {
        // The id is read when the request is built in the background, so it must be saved before
        // execute is called.
        return "/purchase/card/delete/" + SharedPreferenceHandler.getCardId(activity);
    }

    @Override
    protected String getHttpRequestType() {
        return DELETE_VALUE_FLAG;
    }

    @Override
    protected String getJSONString() {
        return null;
    }

    @Override
    protected void onPostPositiveExecuteImplementation(UrlResponse urlResponse) {
        String customCode = urlResponse.getCustomCode();

        if (customCode.equalsIgnoreCase("CDD000")) {
            // The task must be built with a CardListActivity, since the activity is cast here.
            CardListActivity cardListActivity = (CardListActivity) activity;
            cardListActivity.cardInfoView.setVisibility(View.INVISIBLE);
            cardListActivity.cardAddInfoView.setVisibility(View.VISIBLE);
        } else if (customCode.equalsIgnoreCase("CDE001")) {
            showModalDialogWithMessageAndErrordTitleAndGetBack(urlResponse.getCustomDescription());
        } else {
            // Unknown codes are logged but otherwise handled the same way as CDE001.
            Log.e(getClass().getName(), "Unrecognised custom code - " + customCode);
            showModalDialogWithMessageAndErrordTitleAndGetBack(urlResponse.getCustomDescription());
        }
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        Map<String, String> headerData = new HashMap<String, String>();
        try {
            // The value is versionName with an "a" prefix, as in the other tasks; a failed lookup
            // sends no header.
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
