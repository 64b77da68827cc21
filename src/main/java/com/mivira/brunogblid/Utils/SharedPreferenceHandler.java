/*
 * Every read and write here goes through one private preferences file. Each write is committed at
 * once, so a later read sees it. The two save methods read a record from a server response, taken
 * from UrlResponse.getRecord or from the body's record object. saveUserRecords stores the user
 * fields under the same AppConstant keys the getters read. Those keys also name the JSON fields,
 * so login-screen values such as the phone number are replaced by the server's values.
 * saveCardRecords stores only the card id and sets the card flag.
 */
package com.mivira.brunogblid.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivira.brunogblid.network.UrlResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user's state in one private preferences file: the app state, the phone number, the
 * device id, the user and card records the server sends, and the flags the screens check. Each
 * getter reads the key its setter writes; unset values give null, -1 or false.
 */
public class SharedPreferenceHandler {

    /**
     * Used as the log tag when a save method cannot find or parse its record.
     */
    public static final String TAG = SharedPreferenceHandler.class.getSimpleName();

    /**
     * Renaming the file strands what earlier runs stored, and every getter then falls back to its
     * default.
     */
    private static final String PREFS_BRUN_OG_BLID_USER = "brun_og_blid_user_prefs";

    /**
     * Changing any key string here has the same effect for that value alone.
     */
    private static final String KEY_APP_STATE = "appState";
    private static final String KEY_COUNTRY_CODE_ID = "countryCodeId";
    private static final String KEY_CARD_ID = "cardId";
    private static final String KEY_HAS_ADDED_BANK_CARD = "hasAddedBankCard";
    private static final String KEY_ENFORCE_AGE_VERIFICATION = "enforceAgeVerification";
    private static final String KEY_IS_OF_AGE = "isOfAge";
    private static final String KEY_NEW_USER_FLAG = "newUserFlag";
    private static final String KEY_UPGRADE_FLAG = "upgradeFlag";
    private static final String KEY_WAS_DIALOG_SUGGESTING_TO_ADD_THE_CARD_SHOWN = "wasDialogSuggestingToAddTheCardShown";

    /**
     * Every helper asks the context for the file by this name, so all methods share one store.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_BRUN_OG_BLID_USER, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // A key never written, or removed by a JSON null in saveUserRecords, reads as null.
        return getSharedPreferences(context).getString(key, null);
    }

    private static void setString(Context context, String key, String value) {
        // commit writes to storage before it returns, so it blocks the calling thread until the
        // write is done.
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    private static boolean getBoolean(Context context, String key) {
        // A missing flag reads as false, so a flag is only true after an explicit write.
        return getSharedPreferences(context).getBoolean(key, false);
    }

    private static void setBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    // App state

    public static String getAppState(Context context) {
        return getString(context, KEY_APP_STATE);
    }

    public static void setAppState(Context context, String appState) {
        setString(context, KEY_APP_STATE, appState);
    }

    // Phone number, as chosen on the login screen

    public static int getCountryCodeID(Context context) {
        // -1 means no country code has been stored yet.
        return getSharedPreferences(context).getInt(KEY_COUNTRY_CODE_ID, -1);
    }

    /**
     * Stored as an int, unlike the other values; the getter's -1 default stands for nothing
     * stored.
     */
    public static void setCountryCodeID(Context context, int countryCodeID) {
        getSharedPreferences(context).edit().putInt(KEY_COUNTRY_CODE_ID, countryCodeID).commit();
    }

    public static String getCountryCodeText(Context context) {
        // The user record uses this same key, so saveUserRecords overwrites the prefix chosen on
        // the login screen when the record carries it.
        return getString(context, AppConstant.Key_user_phoneCountryPrefix);
    }

    public static void setCountryCodeText(Context context, String countryCode) {
        setString(context, AppConstant.Key_user_phoneCountryPrefix, countryCode);
    }

    public static String getFullPhoneNumber(Context context) {
        return getString(context, AppConstant.Key_user_phoneNumberFull);
    }

    public static void setFullPhoneNumber(Context context, String fullPhoneNumber) {
        setString(context, AppConstant.Key_user_phoneNumberFull, fullPhoneNumber);
    }

    public static String getPhoneNumberNational(Context context) {
        return getString(context, AppConstant.Key_user_phoneNumberNational);
    }

    public static void setPhoneNumberNational(Context context, String phoneNumber) {
        setString(context, AppConstant.Key_user_phoneNumberNational, phoneNumber);
    }

    // Device id, written by Utility.refreshDeviceID

    public static String getDeviceId(Context context) {
        // This stays null until setDeviceId has run, which Utility.refreshDeviceID does.
        return getString(context, AppConstant.Key_user_deviceId);
    }

    public static void setDeviceId(Context context, String deviceId) {
        setString(context, AppConstant.Key_user_deviceId, deviceId);
    }

    // User record

    public static String getUserId(Context context) {
        // Written only by saveUserRecords; this class has no setter for it.
        return getString(context, AppConstant.Key_user_TableID);
    }

    public static String getUserEmail(Context context) {
        return getString(context, AppConstant.Key_user_email);
    }

    public static String getUserFirstName(Context context) {
        return getString(context, AppConstant.Key_user_firstName);
    }

    public static String getUserLastName(Context context) {
        return getString(context, AppConstant.Key_user_lastName);
    }

    public static String getCityName(Context context) {
        return getString(context, AppConstant.Key_user_cityName);
    }

    public static String getCityId(Context context) {
        return getString(context, AppConstant.Key_user_cityid);
    }

    /**
     * "0", "1" or "2", as AppConstant.KEY_GENDER_NONE, KEY_GENDER_MANN and KEY_GENDER_KVINNE.
     */
    public static String getUserGender(Context context) {
        return getString(context, AppConstant.Key_user_gender);
    }

    public static String getUserPassword(Context context) {
        // saveUserRecords replaces this only when the record's value is present and not JSON null.
        return getString(context, AppConstant.Key_user_password);
    }

    public static void setUserPassword(Context context, String password) {
        setString(context, AppConstant.Key_user_password, password);
    }

    public static boolean getKeyUserIsLegalInfoChecked(Context context) {
        // Stays false until set here or by a user record that holds the field.
        return getBoolean(context, AppConstant.Key_user_IS_LEGAL_INFO_CHECKED);
    }

    public static void setKeyUserIsLegalInfoChecked(Context context, boolean isLegalInfoChecked) {
        setBoolean(context, AppConstant.Key_user_IS_LEGAL_INFO_CHECKED, isLegalInfoChecked);
    }

    // Card record

    public static String getCardId(Context context) {
        // Null until saveCardRecords has run once.
        return getString(context, KEY_CARD_ID);
    }

    public static boolean getHasAddedBankCardKey(Context context) {
        // Only saveCardRecords writes this key, and only as true; nothing in this class sets it
        // back to false.
        return getBoolean(context, KEY_HAS_ADDED_BANK_CARD);
    }

    // Flags

    public static boolean getEnforceAgeVerification(Context context) {
        // These flags are local only; neither save method touches them.
        return getBoolean(context, KEY_ENFORCE_AGE_VERIFICATION);
    }

    public static void setEnforceAgeVerification(Context context, boolean enforceAgeVerification) {
        setBoolean(context, KEY_ENFORCE_AGE_VERIFICATION, enforceAgeVerification);
    }

    public static boolean getIsOfAge(Context context) {
        return getBoolean(context, KEY_IS_OF_AGE);
    }

    public static void setIsOfAge(Context context, boolean isOfAge) {
        setBoolean(context, KEY_IS_OF_AGE, isOfAge);
    }

    public static boolean getNewUserFlag(Context context) {
        return getBoolean(context, KEY_NEW_USER_FLAG);
    }

    public static void setNewUserFlag(Context context, boolean newUserFlag) {
        setBoolean(context, KEY_NEW_USER_FLAG, newUserFlag);
    }

    public static boolean getUpgradeFlag(Context context) {
        return getBoolean(context, KEY_UPGRADE_FLAG);
    }

    public static void setUpgradeFlag(Context context, boolean upgradeFlag) {
        setBoolean(context, KEY_UPGRADE_FLAG, upgradeFlag);
    }

    public static boolean getWasDialogSuggestingToAddTheCardShown(Context context) {
        return getBoolean(context, KEY_WAS_DIALOG_SUGGESTING_TO_ADD_THE_CARD_SHOWN);
    }

    public static void setWasDialogSuggestingToAddTheCardShown(Context context, boolean wasShown) {
        setBoolean(context, KEY_WAS_DIALOG_SUGGESTING_TO_ADD_THE_CARD_SHOWN, wasShown);
    }

    // Records from server responses

    /**
     * Stores the fields of the user record. Keys the record does not hold keep their stored
     * values, and a JSON null is stored as null.
     */
    public static void saveUserRecords(UrlResponse response, Context context) {
        try {
            // getRecordObject throws JSONException for a malformed record, and the catch below
            // handles it.
            JSONObject record = getRecordObject(response);
            // A body without a record object gives null here, and nothing is changed.
            if (record == null) {
                Log.e(TAG, "No user record in the response");
                return;
            }

            // All fields go into one editor and one commit. If a JSONException is thrown partway,
            // the commit is skipped and none of the fields are stored.
            SharedPreferences.Editor editor = getSharedPreferences(context).edit();

            // Each AppConstant key names both the JSON field read and the preference written. For
            // example, a record {"email": null} removes the stored email, while a record with no
            // "email" field keeps it.
            putString(editor, record, AppConstant.Key_user_TableID);
            putString(editor, record, AppConstant.Key_user_phoneCountryPrefix);
            putString(editor, record, AppConstant.Key_user_phoneNumberNational);
            putString(editor, record, AppConstant.Key_user_phoneNumberFull);
            putString(editor, record, AppConstant.Key_user_email);
            putString(editor, record, AppConstant.Key_user_firstName);
            putString(editor, record, AppConstant.Key_user_lastName);
            putString(editor, record, AppConstant.Key_user_cityName);
            putString(editor, record, AppConstant.Key_user_cityid);

            // Stored as "0", "1" or "2" whether the server sends a number or a numeric string.
            if (!record.isNull(AppConstant.Key_user_gender)) {
                // If the conversion gives null, the stored gender keeps its earlier value.
                Integer gender = ConvertUtil.toInteger(record.get(AppConstant.Key_user_gender));
                if (gender != null) {
                    editor.putString(AppConstant.Key_user_gender, String.valueOf(gender));
                }
            }

            // This checks has rather than isNull, so a field that is present is written even when
            // it is JSON null, with whatever ConvertUtil.toBoolean makes of JSONObject.NULL.
            if (record.has(AppConstant.Key_user_IS_LEGAL_INFO_CHECKED)) {
                editor.putBoolean(AppConstant.Key_user_IS_LEGAL_INFO_CHECKED,
                        ConvertUtil.toBoolean(record.get(AppConstant.Key_user_IS_LEGAL_INFO_CHECKED)));
            }

            // The PIN is only replaced when the record carries one.
            if (!record.isNull(AppConstant.Key_user_password)) {
                // org.json's getString turns a non-string value into text, so a numeric PIN 1234
                // is stored as "1234".
                editor.putString(AppConstant.Key_user_password, record.getString(AppConstant.Key_user_password));
            }

            // The gender, legal-info and PIN writes above land in this same single commit.
            editor.commit();
        } catch (JSONException e) {
            // Nothing from this call has been stored at this point, because the commit was not
            // reached.
            Log.e(TAG, "Error occured while saving the user record");
            e.printStackTrace();
        }
    }

    /**
     * Stores the card record's id, used to delete the card, and marks that a bank card was added.
     */
    public static void saveCardRecords(UrlResponse response, Context context) {
        try {
            JSONObject record = getRecordObject(response);
            if (record == null) {
                Log.e(TAG, "No card record in the response");
                return;
            }

            // The card's id is read from the record field named Key_user_TableID, the same field
            // name the user record uses. It is stored under KEY_CARD_ID, so the user id is left
            // unchanged. A missing or null id throws before anything is written, and the card flag
            // then stays as it was.
            getSharedPreferences(context).edit()
                    .putString(KEY_CARD_ID, record.getString(AppConstant.Key_user_TableID))
                    .putBoolean(KEY_HAS_ADDED_BANK_CARD, true)
                    .commit();
        } catch (JSONException e) {
            Log.e(TAG, "Error occured while saving the card record");
            e.printStackTrace();
        }
    }

    /**
     * The record BaseAsyncTask copied onto the response or, on the login path where none was set,
     * the "record" object of the body.
     */
    private static JSONObject getRecordObject(UrlResponse response) throws JSONException {
        String record = response.getRecord();
        if (record != null) {
            // A record set on the response takes priority over the body, even when the body also
            // holds a record object.
            return new JSONObject(record);
        }
        // optJSONObject returns null when the record field is missing or is not an object, and
        // callers treat that as no record.
        return new JSONObject(response.getBody()).optJSONObject(AppConstant.KEY_RESPONSE_RECORD);
    }

    private static void putString(SharedPreferences.Editor editor, JSONObject record, String key) throws JSONException {
        // A key the record lacks is skipped, so the value stored earlier remains.
        if (record.has(key)) {
            // A JSON null is passed as null to putString, which removes the key, so the getter
            // then returns null.
            editor.putString(key, record.isNull(key) ? null : record.getString(key));
        }
    }
}
