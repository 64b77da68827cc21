/*
 * Part of the stand-in for the app's backend (see BackendServer): one registered user, kept in
 * memory. Fields are public so in-process test code can read them and set what the stand-in does
 * not rebuild (the bank-ID age check: ageVerified, firstName, lastName; the card service: cardId).
 */
package stub.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class User {

    public long id;
    public String phoneCountryPrefix;
    public String phoneNumberNational;
    public String phoneNumberFull;
    public String email;
    public String firstName;
    public String lastName;
    public long cityId;
    public String cityName;
    /** "0" none, "1" mann, "2" kvinne, as the app sends it. */
    public String gender;
    public String deviceId;
    public String pin;
    public boolean legalInfoChecked;
    public boolean ageVerified;
    /** The id of the user's stored card; null = no card. */
    public String cardId;
    public String pushToken;
    /** {lat, lng} last sent by the app, null = none. */
    public double[] location;
    /** Codes of the coupons this user has added. */
    public final List<String> coupons = new ArrayList<>();
    /** Receipt records of this user's purchases, oldest first. */
    public final List<Map<String, Object>> purchases = new ArrayList<>();

    /** The user record, in the keys of AppConstant.Key_user_* the app reads. */
    Map<String, Object> record() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("phoneCountryPrefix", phoneCountryPrefix);
        r.put("phoneNumberNational", phoneNumberNational);
        r.put("phoneNumberFull", phoneNumberFull);
        r.put("email", email);
        r.put("firstName", firstName);
        r.put("lastName", lastName);
        r.put("cityName", cityName);
        r.put("cityid", cityId);
        r.put("gender", gender);
        r.put("isLegalInfoChecked", legalInfoChecked);
        return r;
    }
}
