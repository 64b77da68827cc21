/*
 * Part of the stand-in for the app's backend (see BackendServer): one registered user, kept in
 * memory. Fields are public so in-process test code can read them and set what the stand-in does
 * not rebuild (the bank-ID age check: ageVerified, firstName, lastName; the card service: card).
 */
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
    /** null = no card. */
    public Card card;
    public String pushToken;
    /** {lat, lng} last sent by the app, null = none. */
    public double[] location;
    /** Codes of the coupons this user has added. */
    public final List<String> coupons = new ArrayList<>();
    /** Receipt records of this user's purchases, oldest first. */
    public final List<Map<String, Object>> purchases = new ArrayList<>();
    public long createdTime = System.currentTimeMillis();

    /** The user record in the keys of the app's AppConstant.Key_user_*. */
    Map<String, Object> record() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("phoneCountryPrefix", phoneCountryPrefix);
        r.put("phoneNumberNational", phoneNumberNational);
        r.put("phoneNumberFull", phoneNumberFull);
        r.put("countryCode", phoneCountryPrefix.replace("+", ""));
        r.put("regionCode", null);
        r.put("email", email);
        r.put("firstName", firstName);
        r.put("lastName", lastName);
        r.put("cityName", cityName);
        r.put("cityid", cityId);
        r.put("gender", gender);
        r.put("dateOfBirth", null);
        r.put("userStatus", "ACTIVE");
        r.put("isLegalInfoChecked", legalInfoChecked);
        r.put("createdTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(createdTime)));
        r.put("bankIdRequestId", null);
        r.put("deviceId", deviceId);
        return r;
    }
}
