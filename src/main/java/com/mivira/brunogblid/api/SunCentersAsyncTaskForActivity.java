/*
 * Loads sun centers for SunbedMapActivity with a GET request and no body. The activity's type
 * selects the full list or the closest centers. On UR000 with a non-empty record, the activity's
 * mSunCentersList is refilled from the JSON array and the map is redrawn. An empty record or any
 * other code ends in an error dialog.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.Model.SunCenter;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.SunbedMapActivity;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SunCentersAsyncTaskForActivity extends BaseAsyncTaskForActivity {

    private int mType;

    public SunCentersAsyncTaskForActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected String getApiUrl() {
        // GEO_DATA_ALL requests every center; any other type value adds getClosest=true.
        return (((SunbedMapActivity) activity).type) == SunbedMapActivity.GEO_DATA_ALL ? "/user/suncenters" : "/user/suncenters?getClosest=true";
    }

    @Override
    protected String getHttpRequestType() {
        return "GET";
    }

    @Override
    protected String getJSONString() {
        // A GET request has no body, so null is returned.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        Map<String, String> extraHeadersMap = new HashMap<String, String>();
        try {
            extraHeadersMap.put("App-Version", "a" + this.activity.getPackageManager().getPackageInfo(this.activity.getApplicationContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return extraHeadersMap;
    }

    @Override
    protected void onPostPositiveExecuteImplementation(UrlResponse urlResponse) {
        SunbedMapActivity activity = ((SunbedMapActivity)this.activity);
        if (urlResponse.getCustomCode().equalsIgnoreCase("UR000")) {
            String recordstr = urlResponse.getRecord();

            if (!TextUtils.isEmpty(recordstr)) {

                // The list is cleared only after a non-empty record arrives; an empty record
                // leaves the previous list in place.
                activity.mSunCentersList.clear();

                try {
                    JSONArray sunCenters = new JSONArray(recordstr);
                    int count = sunCenters.length();
                    // Each array element must be a JSON object; the first failure stops the loop
                    // and keeps the centers already added.
                    for (int index = 0; index < count; ++index) {
                        JSONObject jsonObject = sunCenters.getJSONObject(index);
                        SunCenter sunCenter = new SunCenter(jsonObject);
                        activity.mSunCentersList.add(sunCenter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showModalDialogWithNULL_JSON_ERROR_MESSAGEAndErrordTitleAndGetBack();
                }

                // This runs after a parse failure too, so the map is redrawn with whatever centers
                // were parsed before the error.
                activity.updateMapBySunCentersGeoData();
            } else {
                showModalDialogWithMessageAndErrordTitleAndGetBack(this.activity.getString(R.string.NULL_JSON_ERROR_MESSAGE));
            }
        } else {
            showModalDialogWithMessageAndErrordTitleAndGetBack(urlResponse.getCustomDescription());
        }
    }
}
