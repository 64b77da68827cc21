/*
 * Base of the API tasks: runs one HTTP call off the UI thread and routes the outcome to hooks on
 * the UI thread. doInBackground builds the URL from SERVER_BASE_URL plus getApiUrl and takes the
 * body and headers from the subclass. It dispatches on the method string, and for a 200 it copies
 * code, message, description and record from the JSON envelope into the UrlResponse. onPostExecute
 * then chooses between the update dialog, the subclass's success handler followed by
 * dismissDialog, and error dialogs. A 401 instead calls updateUserAuthenticationInfo from the
 * background thread and nothing on the UI side.
 */
package com.mivira.brunogblid.api;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.mivira.brunogblid.Utils.ServiceProvider;
import com.mivira.brunogblid.network.HttpRequest;
import com.mivira.brunogblid.network.UrlResponse;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseAsyncTask extends AsyncTask<String, Integer, UrlResponse> {

    public static final String TAG = BaseAsyncTask.class.getSimpleName();
    public static final String SERVER_BASE_URL = "https://api.backend.example";

    protected static final String KEY_RESPONSE_CODE = "code";
    protected static final String KEY_RESPONSE_MESSAGE = "message";
    protected static final String KEY_RESPONSE_DESCRIPTION = "description";
    protected static final String KEY_RESPONSE_RECORD = "record";
    private static final String APP_UPDATE_NEEDED_CODE = "APP_UPDATE_NEEDED_CODE_CHANGE_ME";
    protected static final String POST_VALUE_FLAG = "POST";
    protected static final String GET_VALUE_FLAG = "GET";
    protected static final String DELETE_VALUE_FLAG = "DELETE";
    protected static final String PUT_VALUE_FLAG = "PUT";

    /**
     * Set by the field initializer while the base constructor runs, before subclass fields are
     * assigned, so getHttpRequestType must return a constant and not read subclass state; a value
     * matching none of the four flags leaves urlResponse null, which onPostExecute treats as a
     * null-JSON error.
     */
    protected String HTTP_REQUEST_TYPE_FLAG = getHttpRequestType();

    protected Context context;
    /**
     * Only the first execute argument is kept; extra arguments are ignored, and with none it stays
     * null.
     */
    protected String CurrentMode = null;

    public BaseAsyncTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected UrlResponse doInBackground(String... params) {
        if (params != null) {
            if (params.length > 0) {
                CurrentMode = params[0];
            }
        }

        UrlResponse urlResponse = null;
        try {
            String url = SERVER_BASE_URL + getApiUrl();
            String sendData = getJSONString();
            Map<String, String> headers = getExtraHeaders();

            if (HTTP_REQUEST_TYPE_FLAG.equals(GET_VALUE_FLAG)) {
                urlResponse = HttpRequest.doGet(context, url, sendData, null, headers);
            } else if (HTTP_REQUEST_TYPE_FLAG.equals(POST_VALUE_FLAG)) {
                // POST and PUT also pass a hash of the body from ServiceProvider.getHashString;
                // GET and DELETE pass null in that place.
                urlResponse = HttpRequest.doPost(context, url, sendData, ServiceProvider.getHashString(sendData), headers);
            } else if (HTTP_REQUEST_TYPE_FLAG.equals(DELETE_VALUE_FLAG)) {
                urlResponse = HttpRequest.doDelete(context, url, sendData, null, headers);
            } else if (HTTP_REQUEST_TYPE_FLAG.equals(PUT_VALUE_FLAG)) {
                urlResponse = HttpRequest.doPut(context, url, sendData, ServiceProvider.getHashString(sendData), headers);
            }

            if (urlResponse != null) {
                // The 401 path starts re-authentication here, on the background thread; in
                // BaseAsyncTaskForActivity that launches a loader whose callback later retries or
                // sends the user to log in.
                if (urlResponse.getStatusCode() == 401) {
                    updateUserAuthenticationInfo();
                } else if (urlResponse.getStatusCode() == 200) {
                    String sResponse = urlResponse.getBody();

                    if (!TextUtils.isEmpty(sResponse)) {
                        JSONObject jsonObject = new JSONObject(sResponse);
                        // getString throws if a key is missing; the fields set before that key
                        // stay set, the catch below logs it, and the response is still returned.
                        urlResponse.setCustomCode(jsonObject.getString(KEY_RESPONSE_CODE));
                        urlResponse.setCustomMessage(jsonObject.getString(KEY_RESPONSE_MESSAGE));
                        urlResponse.setCustomDescription(jsonObject.getString(KEY_RESPONSE_DESCRIPTION));
                        String record = jsonObject.getString(KEY_RESPONSE_RECORD);

                        // The record is stored only when it has content; an empty string or the
                        // literal "null" leaves it unset.
                        if (record != null && !record.equals("") && !record.equals("null"))
                            urlResponse.setRecord(record);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the request or the JSON parsing are swallowed; whatever urlResponse
            // held by then is returned, which may be null.
            Log.e(TAG, "Error occured while getting response from API");
            e.printStackTrace();
        }

        return urlResponse;
    }

    /**
     * Here we do most pf the error alert handling, and implement the appropriate interface.
     * Plus status code 200 means we have data from server
     *
     * @param result response data. Should have status code 200 plus some kind of company-defined code like CD000 (success) stuff like that
     */
    @Override
    protected void onPostExecute(UrlResponse result) {
        if (result != null) {
            // A 200 whose body was empty or did not parse has no custom code and gets the generic
            // error dialog below.
            if (result.getStatusCode() == 200) {
                String customCode = result.getCustomCode();

                if (TextUtils.isEmpty(customCode)) {  // then we have some kind of communication or technical issue.
                    showModalDialogWithNULL_JSON_ERROR_MESSAGEAndErrordTitleAndGetBack();
                } else {
                    Log.d(TAG, "Got custom code from server - " + customCode);
                    // Checked before the subclass sees the response, so a matching code never
                    // reaches onPostPositiveExecuteImplementation, and dismissDialog is not called
                    // on this path.
                    if (customCode.equalsIgnoreCase(APP_UPDATE_NEEDED_CODE)) {
                        showModalDialogAboutNewVersionOfTheApp();
                    } else {
                        onPostPositiveExecuteImplementation(result);
                        // Dismissal runs after the success handler, so a handler that opens a
                        // dialog or starts an activity does so while the progress dialog is still
                        // up.
                        dismissDialog();
                    }
                }
            } else if (result.getStatusCode() != 401) {
                // Shown here on the UI thread; the description is still unset because it is only
                // copied from 200 bodies.
                showModalDialogWithMessageAndErrordTitleAndGetBack(result.getCustomDescription());
            }
        } else {
            // A null result covers an exception thrown before a response came back, and a method
            // flag that matched none of the four.
            showModalDialogWithNULL_JSON_ERROR_MESSAGEAndErrordTitleAndGetBack();
        }
    }

    /* --------- ABSTRACT METHODS --------------- */
    protected abstract void onPostPositiveExecuteImplementation(UrlResponse urlResponse);

    /**
     * Called in the background thread before the request; an empty map sends no extra headers.
     */
    protected abstract Map<String, String> getExtraHeaders();

    /**
     * The request body; null means none is sent.
     */
    protected abstract String getJSONString();

    protected abstract String getApiUrl();

    protected abstract String getHttpRequestType();

    protected abstract void dismissDialog();

    protected abstract void showModalDialogWithMessageAndErrordTitleAndGetBack(String message);

    protected abstract void showModalDialogWithNULL_JSON_ERROR_MESSAGEAndErrordTitleAndGetBack();

    /**
     * Called only for HTTP 401, from doInBackground.
     */
    protected abstract void updateUserAuthenticationInfo();

    protected abstract void showModalDialogAboutNewVersionOfTheApp();
}
