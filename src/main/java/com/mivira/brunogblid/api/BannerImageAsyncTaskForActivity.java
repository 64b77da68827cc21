/*
 * Fetches the banner list with a GET to /user/banners and shows it in the ads screen's list
 * adapter. The base task sends no body and the App-Version header built here. When the HTTP status
 * is 200 and the server set a code, the base calls onPostPositiveExecuteImplementation on the UI
 * thread. That method parses the record array into Banner objects and hands them to
 * loadBannerImages. loadBannerImages casts the activity to AdsActivity, so the task must be built
 * with one.
 */
package com.mivira.brunogblid.api;

import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.mivira.brunogblid.AdsActivity;
import com.mivira.brunogblid.BaseActivity;
import com.mivira.brunogblid.Model.Banner;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerImageAsyncTaskForActivity extends BaseAsyncTaskForActivity {

    public BannerImageAsyncTaskForActivity(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        Map<String, String> headerData = new HashMap<String, String>();

        try {
            // The header value is the installed versionName with a leading "a", e.g. versionName
            // 2.3 gives "a2.3"; if the package lookup fails the map is returned empty and the
            // request goes out without this header.
            String App_Version = "a" + activity.
                    getPackageManager().
                    getPackageInfo(activity.
                                    getApplicationContext().
                                    getPackageName(),
                            0).versionName;
            headerData.put("App-Version", App_Version);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(getClass().getName(), "Error occured while putting App-Version to the header");
            e.printStackTrace();
        }

        return headerData;
    }

    @Override
    protected String getJSONString() {
        // No body is sent; for a GET the base passes this null straight to HttpRequest.doGet.
        return null;
    }

    @Override
    protected void onPostPositiveExecuteImplementation(UrlResponse urlResponse) {
        List<Banner> dataset = new ArrayList<Banner>();
        String customCode = urlResponse.getCustomCode();

        // customCode is non-empty here, because the base calls this method only after checking
        // that.
        if (customCode.equalsIgnoreCase("UR000")) {
            JSONObject obj;
            try {
                JSONObject response = new JSONObject(urlResponse.getBody());
                // The record field is read again from the raw body as a string and parsed as a
                // JSON array; each element must be an object, since it goes to new Banner(obj).
                String recordJsonString = response.getString(BaseAsyncTask.KEY_RESPONSE_RECORD);
                JSONArray records = new JSONArray(recordJsonString);
                int recordCount = records.length();
                for (int index = 0; index < recordCount; index++) {
                    obj = records.getJSONObject(index);
                    Banner banner = new Banner(obj);
                    dataset.add(banner);
                }
            } catch (Exception e) {
                // A parse failure stops the loop but keeps the banners already added; if none were
                // added, the toast below is shown instead.
                Log.e(getClass().getName(), "Error occured while parsing JSON");
                e.printStackTrace();
            }
            // An empty list, whether from an empty array or a parse that failed at once, shows the
            // error toast and leaves the adapter as it was.
            if (!dataset.isEmpty())
                loadBannerImages(dataset);
            else
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.error_message_banner_loading),
                        Toast.LENGTH_SHORT).
                        show();

        } else if (customCode.equalsIgnoreCase("URE001")) {
            Toast.makeText(activity, urlResponse.getCustomMessage(), Toast.LENGTH_SHORT).show();
        } else if (customCode.equalsIgnoreCase("URE006")) {
            Toast.makeText(activity, urlResponse.getCustomMessage(), Toast.LENGTH_SHORT).show();
        } else {
            // Any other code is logged and its server message still shown; the adapter is not
            // touched.
            Log.e(getClass().getName(), "Unrecognised custom code - " + customCode);
            Toast.makeText(activity, urlResponse.getCustomMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void loadBannerImages(List<Banner> dataset) {
        AdsActivity aAdsActivity = (AdsActivity) activity;
        // With no adapter yet the banners are dropped; notifyDataSetChanged redraws the list after
        // setData replaces its contents.
        if (aAdsActivity.mAdapter != null) {
            aAdsActivity.mAdapter.setData(dataset);
            aAdsActivity.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The base prefixes SERVER_BASE_URL to this path.
     */
    protected String getApiUrl() {
        return "/user/banners";
    }

    /**
     * Read once, during construction, into HTTP_REQUEST_TYPE_FLAG; "GET" matches GET_VALUE_FLAG.
     */
    protected String getHttpRequestType() {
        return "GET";
    }
}
