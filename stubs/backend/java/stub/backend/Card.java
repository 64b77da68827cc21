/*
 * Part of the stand-in for the app's backend (see BackendServer): a stored payment card. Cards are
 * added by the card-payment service, which the stand-in does not rebuild; only test code gives a
 * user a card (user.card = new Card(...)).
 */
package stub.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class Card {

    public String id;
    public String maskedNumber;
    public String expiryDate;

    public Card(String id, String maskedNumber, String expiryDate) {
        this.id = id;
        this.maskedNumber = maskedNumber;
        this.expiryDate = expiryDate;
    }

    Map<String, Object> record() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("maskedNumber", maskedNumber);
        r.put("expiryDate", expiryDate);
        return r;
    }
}
