package com.mivira.brunogblid.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static services shared by the screens and the api tasks: the network check, the email check,
 * the request body hash, the session cookie, and the result code of the web age check and card
 * flow.
 */
public class ServiceProvider {

    /**
     * Values of CallBakCode. AgeVerifiActivity sets one when its web flow ends, and the screen that
     * resumes next reads it and resets it to CallBakCodeNone.
     */
    public static final int CallBakCodeNone = 0;
    public static final int CallBakCodeAgeVerifySuccess = 1;
    public static final int CallBakCodeAgeVerifyError = 2;
    public static final int CallBakCodeAgeVerifyCancel = 3;
    public static final int CallBakCodeCardAddedSuccess = 4;
    public static final int CallBakCodeCardAddedCancel = 5;

    public static int CallBakCode = CallBakCodeNone;

    /**
     * The web host of the bank-ID and card pages AgeVerifiActivity opens; the flows end on these
     * callback pages.
     */
    private static final String WEB_BASE_URL = "https://prod.backend.example";
    private static final String AGE_VERIFY_SUCCESS_URL = WEB_BASE_URL + "/user/bankid/success";
    private static final String AGE_VERIFY_ERROR_URL = WEB_BASE_URL + "/user/bankid/error";
    private static final String AGE_VERIFY_CANCEL_URL = WEB_BASE_URL + "/user/bankid/cancel";
    private static final String CARD_ADDED_SUCCESS_URL = WEB_BASE_URL + "/purchase/card/success";
    private static final String CARD_ADDED_CANCEL_URL = WEB_BASE_URL + "/purchase/card/cancel";

    private static final String HASH_ALGORITHM = "HmacSHA256";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean emailValidator(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * First and last name from the stored user record, or null when neither is stored.
     */
    public static String getUserFullName(Context context) {
        String firstName = SharedPreferenceHandler.getUserFirstName(context);
        String lastName = SharedPreferenceHandler.getUserLastName(context);
        if (firstName == null && lastName == null) {
            return null;
        }
        return ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
    }

    /**
     * HMAC-SHA256 of the body with the secret token, as lower-case hex; sent as X-AUTH-BODY.
     */
    public static String getHashString(String body) throws GeneralSecurityException {
        Charset utf8 = Charset.forName("UTF-8");
        Mac mac = Mac.getInstance(HASH_ALGORITHM);
        mac.init(new SecretKeySpec(AppConstant.key_Secret_Token.getBytes(utf8), HASH_ALGORITHM));
        byte[] hash = mac.doFinal(body.getBytes(utf8));

        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static void setAppCookei(Context context, String cookie) {
        AppPreferenceUtil.setAppCookie(context, cookie);
    }

    public static String getAgeVerifySuccessUrlString(Context context) {
        return AGE_VERIFY_SUCCESS_URL;
    }

    public static String getAgeVerifyErrorUrlString(Context context) {
        return AGE_VERIFY_ERROR_URL;
    }

    public static String getAgeVerifyCancelUrlString(Context context) {
        return AGE_VERIFY_CANCEL_URL;
    }

    public static String getCardAddedSuccessUrlString(Context context) {
        return CARD_ADDED_SUCCESS_URL;
    }

    public static String getCardAddedCancelUrlString(Context context) {
        return CARD_ADDED_CANCEL_URL;
    }
}
