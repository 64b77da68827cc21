/*
 * Central set of string and number constants shared by the app: app-state markers, relative
 * request paths, request and header key names, response status codes, a connection timeout, cookie
 * keys and the field names of a user record. Nothing here is computed. Code that uses these values
 * sends or compares them as exact literals, so changing one changes what the app sends or
 * recognises.
 */
package com.mivira.brunogblid.Utils;

public class AppConstant {

    //App state
    public static final String APP_STATE_INTRO_VIEW = "introview";
    /**
     * App-state values are plain strings, so any code that stores or compares a state must use
     * these exact literals.
     */
    public static final String APP_STATE_LEGAL_INFO = "legalview";
    public static final String APP_STATE_REGISTER_NEED = "appStateRegistration";
    public static final String APP_STATE_VERIFY = "appStateVerify";
    public static final String APP_STATE_REGISTER_DONE = "register";


    // Urls
    public static final String REQUEST_METHOD_SMS_VERIFY = "/user/smsverification";
    /**
     * Paths start with a slash and carry no host, so a base address has to be prepended before a
     * request is made.
     */
    public static final String REQUEST_METHOD_REGISTER = "/user/register";
    public static final String REQUEST_METHOD_UPDATE = "/user/update";
    public static final String REQUEST_METHOD_VERIFY_PHONE = "/user/verifyphone";
    public static final String REQUEST_METHOD_VERIFY_PIN = "/user/verifypin";
    public static final String REQUEST_METHOD_LEGAL_INFO = "/user/legalinfo";
    public static final String REQUEST_METHOD_LOGIN = "/user/login";
    public static final String REQUEST_METHOD_CITIES = "/user/cities";
    public static final String REQUEST_METHOD_BANKSTATUS = "/user/bankstaus";
    public static final String REQUEST_METHOD_SUNBEDAMOUNT = "/sunbed/sunbedamount";

    /**
     * Purchase-related paths sit under /purchase rather than /user.
     */
    public static final String REQUEST_METHOD_CARD_INFORMATION = "/purchase/card/cardinformation";
    public static final String REQUEST_METHOD_CARD_TICKET_STATUS = "/purchase/card/ticketstaus";
    public static final String REQUEST_METHOD_PURCHASE_PAYMENT = "/purchase/payment";

    // KEY values
    public static final String key_Request_Api_Key = "apiKey";
    public static final String key_Request_Api_Key_Value = "YOUR_API_KEY";
    public static final String key_Secret_Token = "YOUR_SECRET_TOKEN";
    public static final String key_Authentication_User_Token = "Authentication-User-Token";



    public static final String KEY_REQUEST_GENDER = "gender";
    /**
     * Gender codes are Integer objects; == between two Integers only works here because small
     * values are cached, so equals is the reliable comparison.
     */
    public static final Integer KEY_GENDER_NONE = 0;
    public static final Integer KEY_GENDER_MANN = 1;
    public static final Integer KEY_GENDER_KVINNE = 2;

    /**
     * Several of these request field names (email, firstName, lastName, dateOfBirth, gender,
     * deviceId) repeat as Key_user_ values below, so both groups share the same field names.
     */
    public static final String KEY_REQUEST_DATE_OF_BIRTH = "dateOfBirth";
    /**
     * Header names under which authentication values are sent with a request.
     */
    public static final String KEY_REQUEST_HEADER_X_AUTHENTICATION_TOKEN = "X-AUTH-TOKEN";
    public static final String KEY_REQUEST_HEADER_X_AUTHENTICATION_BODY = "X-AUTH-BODY";
    public static final String KEY_REQUEST_HEADER_X_AUTH_DEVICEID = "X-AUTH-DEVICEID";
    public static final String KEY_REQUEST_HEADER_X_AUTH_EMAIL = "X-AUTH-EMAIL";
    public static final String KEY_REQUEST_HEADER_X_AUTH_PHONE = "X-AUTH-PHONE";
    public static final String KEY_REQUEST_DEVICEID = "deviceId";
    public static final String KEY_REQUEST_EMAIL = "email";
    public static final String KEY_REQUEST_LEGAL_INFORMATION = "legalInfoChecked";
    public static final String KEY_REQUEST_PINCODE = "pinCode";
    public static final String KEY_REQUEST_FIRST_NAME = "firstName";
    public static final String KEY_REQUEST_LAST_NAME = "lastName";
    public static final String KEY_REQUEST_VERIFICATION_CODE = "verificationCode";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_MONTH = "month";
    public static final String KEY_YEAR = "year";
    public static final String KEY_SCREEN_NAME = "screenName";


    /**
     * Keys for reading the code, message, description and record fields of a response body.
     */
    public static final String KEY_RESPONSE_CODE = "code";
    public static final String KEY_RESPONSE_MESSAGE = "message";
    public static final String KEY_RESPONSE_DESCRIPTION = "description";
    public static final String KEY_RESPONSE_RECORD = "record";



    /**
     * Keys for coordinate values and the GPS mode setting.
     */
    public static final String KEY_LATITUDE = "lat";
    public static final String KEY_LANGITUDE = "lng";
    public static final String KEY_GPS_MODE = "gpsMode";
    public static final String KEY_NORMAL_ACCURACY_VALUE = "NORMAL_ACCURACY";



    // Status code
    public static final String KEY_RESPONSE_USER_DATA_NOT_PRESENT = "URE002";
    public static final String KEY_RESPONSE_USER_REGISTRATION_IN_VERIFICATION = "UR002";
    public static final String KEY_RESPONSE_USER_VERIFICAIION_NEW = "UV002";
    public static final String KEY_RESPONSE_USER_VERIFICAIION_EXISTING = "UV003";
    public static final String KEY_RESPONSE_USER_REGISTRATION_FAILED = "URE005";
    public static final String KEY_RESPONSE_USER_VERIFICATION_FAILED = "UVR001";
    public static final String KEY_RESPONSE_USER_PROFILE_REGISTER_FAILED = "UPE002";
    public static final String KEY_RESPONSE_USER_BANK_STAUS_FOUND = "UB000";
    public static final String KEY_RESPONSE_USER_BANK_STATUS_NOT_FOUND = "UBE001";
    public static final String KEY_RESPONSE_USER_PROFILE_UPDATED_SUCCESFULLY = "UP001";
    public static final String KEY_RESPONSE_USER_PROFILE_UPDATED2_SUCCESFULLY = "UP002";
    public static final String KEY_USER_PIN_CHANGED_SUCCESSFUL = "UPC000";
    public static final String KEY_USER_PIN_CHANGED_UNSUCCESSFUL = "UPCE001";
    public static final String USER_LOGIN_SUCCESSFUL = "UL000";
    public static final String USER_LOGIN_INVALID = "ULE004";
    public static final String USER_LOGIN_INVALID_DEVICE = "ULE001";


    // Timeout
    public static final int CONNECTION_TIME_OUT_50_SEC = 50000;

    // Cookie key
    public static final String KEY_COOKIE = "Cookie";
    /**
     * Names of values held inside the cookie.
     */
    public static final String Key_Cookie_SerrectKey = "secrectKey";
    public static final String Key_Cookie_AthenticationToken = "authenticationToken";


    // User related key
    public static final String Key_user_TableID = "id";
    public static final String Key_user_phoneCountryPrefix = "phoneCountryPrefix";
    public static final String Key_user_phoneNumberNational = "phoneNumberNational";
    public static final String Key_user_countryCode = "countryCode";
    public static final String Key_user_regionCode = "regionCode";
    public static final String Key_user_phoneNumberFull = "phoneNumberFull";
    public static final String Key_user_email = "email";
    public static final String Key_user_firstName = "firstName";
    public static final String Key_user_lastName = "lastName";
    public static final String Key_user_cityName = "cityName";
    public static final String Key_user_cityid = "cityid";
    public static final String Key_user_gender = "gender";
    public static final String Key_user_dateOfBirth = "dateOfBirth";
    public static final String Key_user_userStatus = "userStatus";
    public static final String Key_user_IS_LEGAL_INFO_CHECKED = "isLegalInfoChecked";
    public static final String Key_user_createdTime = "createdTime";
    /**
     * The constant's name and the field it maps to differ: Key_user_bank_status stands for
     * "bankIdRequestId".
     */
    public static final String Key_user_bank_status = "bankIdRequestId";
    public static final String Key_user_deviceId = "deviceId";
    /**
     * Key_user_password maps to the field "pinPassCode".
     */
    public static final String Key_user_password = "pinPassCode";


}
