/*
 * Stand-in for the app's backend. The real server belongs to the app's maker and can't be had; it
 * also commands the studios' sunbeds and vending machines, sends the SMS codes and e-mails, and
 * takes card payments and bank-ID checks. None of that is rebuilt: this is a plain HTTP server on
 * 127.0.0.1 that answers the app's calls from its own in-memory state (seeded from
 * /backend/data.json on the class path) and from the request. SMS codes and forgotten PINs are
 * printed on stdout. Bank-ID and the card service are not rebuilt, so a user starts not
 * age-verified and without a card; only in-process test code sets user.ageVerified or user.cardId.
 *
 * Start: java -cp <classes>:stubs/backend/resources stub.backend.BackendServer [port]
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's JSON calls over HTTP from maps held in memory. start routes every request to
 * handle, which serves /images/ files directly, turns away requests whose App-Version is below
 * minAppVersion, then switches on method and path. Phone verification, cities, registration and
 * login need no session; register, login and a matched SMS code for a known number issue a random
 * cookie token that sessions maps to a phone number, and every other call finds its user through
 * that cookie. Routed calls run under the server's lock, one request at a time.
 */
public class BackendServer {

    private static final String COOKIE_NAME = "authenticationToken";

    /** Registered users by full phone number (prefix + national number, e.g. "+4712345678"). */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Last SMS code sent to each full phone number. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Session cookie values issued, each to the full phone number of its user. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    private final List<Map<String, Object>> cities;
    private final List<Map<String, Object>> companies;
    private final List<Map<String, Object>> sunCenters;
    private final List<Map<String, Object>> sunbeds;
    private final List<Map<String, Object>> vendingMachines;
    /** The banners /user/banners lists. */
    public final List<Map<String, Object>> banners;
    private final List<Map<String, Object>> coupons;
    private final double vatPercent;
    private final double closestRadiusKm;
    /** The lowest app version answered; an App-Version header ("a" + versionName) below it gets the update code. */
    public volatile String minAppVersion;
    private long nextOrderId;
    private long nextUserId = 1;
    private final Random random = new Random();

    private HttpServer server;

    @SuppressWarnings("unchecked")
    private BackendServer() throws IOException {
        Map<String, Object> data;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            data = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        cities = (List<Map<String, Object>>) data.get("cities");
        companies = (List<Map<String, Object>>) data.get("companies");
        sunCenters = (List<Map<String, Object>>) data.get("sunCenters");
        sunbeds = (List<Map<String, Object>>) data.get("sunbeds");
        vendingMachines = (List<Map<String, Object>>) data.get("vendingMachines");
        banners = (List<Map<String, Object>>) data.get("banners");
        coupons = (List<Map<String, Object>>) data.get("coupons");
        vatPercent = num(data.get("vatPercent"));
        closestRadiusKm = num(data.get("closestRadiusKm"));
        nextOrderId = (long) num(data.get("firstOrderId"));
        minAppVersion = (String) data.get("minAppVersion");
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        backend.server.setExecutor(executor);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS code "sent" to this full phone number, or null. */
    public String smsCode(String phoneNumberFull) {
        return smsCodes.get(phoneNumberFull);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.url());
    }

    /* ---------------- HTTP ---------------- */

    /** One answer: the four keys of every body, plus a session cookie when one is issued. */
    private static class Answer {
        final String code, message, description;
        final Object record;
        String cookie;

        Answer(String code, String message, String description, Object record) {
            this.code = code;
            this.message = message;
            this.description = description;
            this.record = record;
        }
    }

    private static Answer ok(String code, Object record) {
        return new Answer(code, "OK", "", record);
    }

    private static Answer fail(String code, String description) {
        return new Answer(code, description, description, "");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (method.equals("GET") && path.startsWith("/images/")) {
                image(ex, path.substring("/images/".length()));
                return;
            }
            Map<String, Object> body = readBody(ex);
            if (isOutdated(ex.getRequestHeaders().getFirst("App-Version"))) {
                send(ex, 200, fail("APP_UPDATE_NEEDED_CODE_CHANGE_ME", "Update the app"));
                return;
            }
            Answer answer;
            synchronized (this) {
                switch (method + " " + path) {
                    // The calls made before registration need no session.
                    case "POST /user/verifyphone": answer = verifyPhone(body); break;
                    case "POST /user/smsverification": answer = smsVerification(body); break;
                    case "GET /user/cities": answer = ok("C003", cities); break;
                    case "PUT /user/register": answer = register(body); break;
                    case "POST /user/login": answer = login(body); break;
                    default:
                        User user = sessionUser(ex);
                        if (user == null) {
                            send(ex, 401, new Answer("401", "Unauthorized", "", ""));
                            return;
                        }
                        answer = userCall(method, path, ex.getRequestURI().getQuery(), body, user);
                }
            }
            if (answer == null) {
                send(ex, 404, fail("404", "Not found"));
            } else {
                send(ex, 200, answer);
            }
        } catch (IOException e) {
            // The client went away before the answer was written.
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) send(ex, 500, fail("500", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Answer userCall(String method, String path, String query, Map<String, Object> body, User user) {
        String call = method + " " + path;
        if (call.equals("PUT /user/update")) return update(body, user);
        if (method.equals("GET") && path.startsWith("/user/legalinfo/")) return legalInfoStatus(path.substring("/user/legalinfo/".length()));
        if (call.equals("POST /user/legalinfo")) return legalInfoUpdate(body, user);
        if (call.equals("GET /user/bankidstatus")) return bankStatus(user);
        if (call.equals("POST /purchase/card/cardinformation")) return cardInformation(user);
        if (method.equals("DELETE") && path.startsWith("/purchase/card/delete/")) return cardDelete(path.substring("/purchase/card/delete/".length()), user);
        if (call.equals("POST /purchase/card/ticketstaus")) return ticketStatus(user);
        if (call.equals("POST /sunbed/sunbedamount")) return sunbedAmount(body, user);
        if (call.equals("POST /user/verifypin")) return verifyPin(body, user);
        if (call.equals("POST /purchase/payment")) return payment(body, user);
        if (call.equals("POST /purchase/vendingmachine")) return vendingPurchase(body, user);
        if (method.equals("GET") && path.startsWith("/user/vendingmachine/")) return vendingMachine(path.substring("/user/vendingmachine/".length()));
        if (call.equals("POST /user/changepin")) return changePin(body, user);
        if (call.equals("GET /user/forgetpin")) return forgetPin(user);
        if (call.equals("POST /transactions/history/user/all")) return history(body, user);
        if (call.equals("GET /user/valuecoupons")) return couponList(user);
        if (call.equals("POST /user/valuecoupons")) return couponAdd(body, user);
        if (call.equals("POST /user/location")) return location(body, user);
        if (call.equals("GET /user/suncenters")) return sunCenterList(query, user);
        if (call.equals("GET /user/banners")) return bannerList();
        if (call.equals("POST /user/push/token")) return pushToken(body, user);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            Object parsed = Json.parse(text);
            if (parsed instanceof Map) return (Map<String, Object>) parsed;
        } catch (RuntimeException e) {
            // An empty or unreadable body is answered like missing fields.
        }
        return new LinkedHashMap<>();
    }

    /** Compares the dotted numbers of "a1.0"-style versions; a request without the header is answered. */
    private boolean isOutdated(String appVersion) {
        if (appVersion == null) return false;
        String[] have = appVersion.substring(1).split("\\.");
        String[] need = minAppVersion.split("\\.");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int h = i < have.length ? Integer.parseInt(have[i]) : 0;
            int n = i < need.length ? Integer.parseInt(need[i]) : 0;
            if (h != n) return h < n;
        }
        return false;
    }

    private static void send(HttpExchange ex, int status, Answer answer) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", answer.code);
        body.put("message", answer.message);
        body.put("description", answer.description);
        body.put("record", answer.record);
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (answer.cookie != null) ex.getResponseHeaders().set("Set-Cookie", answer.cookie + "; Path=/; HttpOnly");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void image(HttpExchange ex, String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/images/" + name);
        if (in == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] bytes;
        try (InputStream i = in) {
            bytes = i.readAllBytes();
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app sends back the name=value part of the Set-Cookie it got. */
    private User sessionUser(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.startsWith(COOKIE_NAME + "=")) return null;
        String phone = sessions.get(cookie.substring(COOKIE_NAME.length() + 1));
        return phone == null ? null : users.get(phone);
    }

    private Answer withSession(Answer answer, User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.phoneNumberFull);
        answer.cookie = COOKIE_NAME + "=" + token;
        return answer;
    }

    /* ---------------- calls before registration ---------------- */

    private Answer verifyPhone(Map<String, Object> body) {
        String prefix = str(body, "phoneCountryPrefix");
        String national = str(body, "phoneNumberNational");
        if (!validPhone(prefix, national)) return fail("URE002", "Ugyldig telefonnummer.");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(prefix + national, code);
        System.out.println("[backend] SMS to " + prefix + national + ": code " + code);
        return ok("UR002", "");
    }

    private Answer smsVerification(Map<String, Object> body) {
        String full = str(body, "phoneNumberFull");
        String code = smsCodes.get(full);
        if (code == null || !code.equals(str(body, "verificationCode"))) return fail("UVR001", "Feil kode.");
        User user = users.get(full);
        if (user == null) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("phoneCountryPrefix", str(body, "phoneCountryPrefix"));
            record.put("phoneNumberNational", str(body, "phoneNumberNational"));
            record.put("phoneNumberFull", full);
            return ok("UV002", record);
        }
        // The code proves the phone, so the device it came from becomes the user's device.
        if (!str(body, "deviceId").isEmpty()) user.deviceId = str(body, "deviceId");
        return withSession(ok("UV003", user.record()), user);
    }

    private Answer register(Map<String, Object> body) {
        String prefix = str(body, "phoneCountryPrefix");
        String national = str(body, "phoneNumberNational");
        String pin = str(body, "pinCode");
        String errors = profileErrors(body);
        if (!validPhone(prefix, national)) errors += "Ugyldig telefonnummer. ";
        else if (users.containsKey(prefix + national)) errors += "Nummeret er allerede registrert. ";
        if (pin.length() < 4) errors += "PIN-koden må ha minst 4 tegn. ";
        if (str(body, "deviceId").isEmpty()) errors += "Mangler enhets-ID. ";
        if (!errors.isEmpty()) return fail("UPE002", errors.trim());

        User user = new User();
        user.id = nextUserId++;
        user.phoneCountryPrefix = prefix;
        user.phoneNumberNational = national;
        user.phoneNumberFull = prefix + national;
        user.deviceId = str(body, "deviceId");
        user.pin = pin;
        setProfile(user, body);
        users.put(user.phoneNumberFull, user);
        return withSession(ok("UP001", user.record()), user);
    }

    private Answer login(Map<String, Object> body) {
        User user = users.get(str(body, "phoneNumberFull"));
        if (user == null) return fail("ULE004", "Ukjent telefonnummer.");
        if (!str(body, "deviceId").equals(user.deviceId)) return fail("ULE001", "Brukeren er registrert på en annen enhet.");
        return withSession(ok("UL000", user.record()), user);
    }

    /* ---------------- user ---------------- */

    private Answer update(Map<String, Object> body, User user) {
        String pin = str(body, "pinCode");
        String errors = profileErrors(body);
        if (!pin.isEmpty() && pin.length() < 4) errors += "PIN-koden må ha minst 4 tegn. ";
        if (!errors.isEmpty()) return fail("UPE002", errors.trim());
        if (!pin.isEmpty()) user.pin = pin;
        setProfile(user, body);
        return ok("UP002", user.record());
    }

    private String profileErrors(Map<String, Object> body) {
        String errors = "";
        if (!str(body, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors += "Ugyldig e-postadresse. ";
        if (find(cities, "id", str(body, "cityId")) == null) errors += "Velg en by. ";
        if (!str(body, "gender").matches("[012]")) errors += "Ugyldig kjønn. ";
        return errors;
    }

    private void setProfile(User user, Map<String, Object> body) {
        Map<String, Object> city = find(cities, "id", str(body, "cityId"));
        user.email = str(body, "email");
        user.cityId = (long) num(city.get("id"));
        user.cityName = (String) city.get("name");
        user.gender = str(body, "gender");
    }

    private Answer legalInfoStatus(String national) {
        for (User u : users.values()) {
            if (national.equals(u.phoneNumberNational)) return u.legalInfoChecked ? ok("UL000", "") : ok("UL001", "");
        }
        return fail("URE005", "Fant ikke brukeren.");
    }

    private Answer legalInfoUpdate(Map<String, Object> body, User user) {
        user.legalInfoChecked = str(body, "legalInfoChecked").equalsIgnoreCase("true");
        return ok("ULC00", "");
    }

    private Answer changePin(Map<String, Object> body, User user) {
        String pin = str(body, "pincode");
        if (pin.length() < 4) return fail("UPCE001", "PIN-koden må ha minst 4 tegn.");
        user.pin = pin;
        return ok("UPC000", user.record());
    }

    private Answer forgetPin(User user) {
        user.pin = String.format("%04d", random.nextInt(10000));
        System.out.println("[backend] E-mail to " + user.email + " (" + user.phoneNumberFull + "): new PIN " + user.pin);
        return ok("UPC000", "");
    }

    private Answer verifyPin(Map<String, Object> body, User user) {
        if (str(body, "pincode").equals(user.pin)) return ok("UP000", "");
        return fail("UPE001", "Feil PIN-kode.");
    }

    private Answer location(Map<String, Object> body, User user) {
        try {
            user.location = new double[] {Double.parseDouble(str(body, "lat")), Double.parseDouble(str(body, "lng"))};
        } catch (NumberFormatException e) {
            return fail("URE005", "Ugyldig posisjon.");
        }
        return ok("UR000", "");
    }

    private Answer pushToken(Map<String, Object> body, User user) {
        if (str(body, "token").isEmpty()) return fail("PSE001", "Mangler token.");
        user.pushToken = str(body, "token");
        return ok("PS000", "");
    }

    /* ---------------- bank-ID and card (not rebuilt: state set by tests) ---------------- */

    private Answer bankStatus(User user) {
        if (!user.ageVerified) return fail("UBE001", "Alderen din er ikke bekreftet med BankID.");
        return ok("UB000", user.cardId != null ? Map.of("id", user.cardId) : "");
    }

    private Answer cardInformation(User user) {
        if (user.cardId == null) return fail("CDE001", "Ingen betalingskort er registrert.");
        return ok("CD000", Map.of("id", user.cardId));
    }

    private Answer cardDelete(String cardId, User user) {
        if (!cardId.equals(user.cardId)) return fail("CDE001", "Fant ikke kortet.");
        user.cardId = null;
        return ok("CDD000", "");
    }

    private Answer ticketStatus(User user) {
        if (user.cardId == null) return new Answer("CDE001", "Kortet kan ikke brukes.", "", "");
        return ok("CD000", "");
    }

    /* ---------------- sunbeds, vending machines, purchases ---------------- */

    private Answer sunbedAmount(Map<String, Object> body, User user) {
        Map<String, Object> sunbed = find(sunbeds, "id", str(body, "sunbedId"));
        if (sunbed == null) return fail("SBRE0002", "Fant ikke solsengen.");
        Map<String, Object> record = new LinkedHashMap<>(sunbed);
        long previous = 0;
        for (Map<String, Object> r : user.purchases) {
            if (sunbed.get("id").equals(r.get("sunbedId"))) previous = Math.round(num(r.get("totalAmount")));
        }
        record.put("sunbath_previous_purchase_amount", previous);
        return ok("SBR000", record);
    }

    private Answer payment(Map<String, Object> body, User user) {
        Map<String, Object> sunbed = find(sunbeds, "id", str(body, "sunbedId"));
        int ordered = seconds(str(body, "orderedMinute"));
        if (sunbed == null || ordered <= 0) return fail("PRE005", "Ugyldig bestilling.");
        // Nothing is charged and no sunbed is switched on: a stored cardId is all the order needs
        // to succeed, and the receipt is only kept in user.purchases.
        if (user.cardId == null) return fail("PRE001", "Betalingen ble avvist: ingen gyldig betalingskort.");

        // The price is priceMinuteDefault per sunBedTypeAmount ("m:s"), as the app shows it.
        double total = Math.floor(ordered * num(sunbed.get("priceMinuteDefault"))
                / seconds((String) sunbed.get("sunBedTypeAmount")) * 100) / 100;
        Map<String, Object> receipt = receipt(sunbed.get("sunCenterId"), "SUNBED", total);
        receipt.put("sunbedId", sunbed.get("id"));
        receipt.put("sunbedName", sunbed.get("name"));
        receipt.put("roomNumber", sunbed.get("roomNumber"));
        receipt.put("sunBedTypeName", sunbed.get("sunBedTypeName"));
        receipt.put("sunBedTypeAmount", sunbed.get("sunBedTypeAmount"));
        receipt.put("priceMinuteDefault", sunbed.get("priceMinuteDefault"));
        receipt.put("orderedMinute", ordered / 60 + ":" + ordered % 60);
        user.purchases.add(receipt);
        return ok("PR000", receipt);
    }

    @SuppressWarnings("unchecked")
    private Answer vendingPurchase(Map<String, Object> body, User user) {
        Map<String, Object> machine = find(vendingMachines, "id", str(body, "vendingMachineId"));
        Map<String, Object> product = machine == null ? null
                : find((List<Map<String, Object>>) machine.get("products"), "itemTypeId", str(body, "itemTypeId"));
        if (product == null) return fail("PRE005", "Ugyldig bestilling.");
        // Nothing is charged and no machine is told to dispense; the sale only adds a receipt to
        // user.purchases.
        if (user.cardId == null) return fail("PRE001", "Betalingen ble avvist: ingen gyldig betalingskort.");

        double total = num(product.get("price"));
        Map<String, Object> receipt = receipt(machine.get("sunCenterId"), "VENDINGMACHINE", total);
        receipt.put("sunbedName", find(sunCenters, "id", String.valueOf(machine.get("sunCenterId"))).get("name"));
        receipt.put("vendingMachineId", machine.get("id"));
        receipt.put("itemTypeId", product.get("itemTypeId"));
        receipt.put("productName", product.get("name"));
        receipt.put("productQuantity", 1);
        receipt.put("totalAmountProducts", total);
        user.purchases.add(receipt);
        return ok("PR000", receipt);
    }

    /** The receipt keys common to both kinds of purchase; tax is the VAT included in the total. */
    private Map<String, Object> receipt(Object sunCenterId, String orderType, double total) {
        Map<String, Object> center = find(sunCenters, "id", String.valueOf(sunCenterId));
        Map<String, Object> company = find(companies, "id", String.valueOf(center.get("companyId")));
        Map<String, Object> receipt = new LinkedHashMap<>();
        receipt.put("orderId", nextOrderId++);
        receipt.put("orderDate", System.currentTimeMillis());
        receipt.put("orderType", orderType);
        receipt.put("totalAmount", total);
        receipt.put("tax", Math.round(total * vatPercent / (100 + vatPercent) * 100) / 100.0);
        receipt.put("discount", 0.0);
        receipt.put("companyName", company.get("name"));
        receipt.put("orgNumber", company.get("orgNumber"));
        return receipt;
    }

    @SuppressWarnings("unchecked")
    private Answer vendingMachine(String id) {
        Map<String, Object> machine = find(vendingMachines, "id", id);
        if (machine == null) return fail("URE002", "Fant ikke automaten.");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> product : (List<Map<String, Object>>) machine.get("products")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("itemTypeId", product.get("itemTypeId"));
            item.put("name", product.get("name"));
            item.put("price", num(product.get("price")));
            item.put("imageResourceUrl", absolute((String) product.get("image")));
            items.add(item);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("items", items);
        return ok("UR000", record);
    }

    private Answer history(Map<String, Object> body, User user) {
        int month, year;
        try {
            month = Integer.parseInt(str(body, "month"));
            year = Integer.parseInt(str(body, "year"));
        } catch (NumberFormatException e) {
            return fail("TRE005", "Ugyldig måned.");
        }
        List<Map<String, Object>> receipts = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (Map<String, Object> r : user.purchases) {
            cal.setTimeInMillis((long) num(r.get("orderDate")));
            if (cal.get(Calendar.MONTH) + 1 == month && cal.get(Calendar.YEAR) == year) receipts.add(r);
        }
        return ok("TR000", receipts);
    }

    /* ---------------- coupons, centres, banners ---------------- */

    private Answer couponList(User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : user.coupons) {
            Map<String, Object> coupon = find(coupons, "couponCode", code);
            if (coupon != null) list.add(coupon);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("coupons", list);
        return ok("UR000", record);
    }

    private Answer couponAdd(Map<String, Object> body, User user) {
        String code = str(body, "couponCode");
        boolean used = false;
        for (User u : users.values()) used |= u.coupons.contains(code);
        if (find(coupons, "couponCode", code) == null || used) return fail("URE009", "Ugyldig eller brukt kupongkode.");
        user.coupons.add(code);
        return ok("UR000", "");
    }

    private Answer sunCenterList(String query, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : sunCenters) {
            Map<String, Object> center = new LinkedHashMap<>(c);
            center.put("urlLogo", absolute((String) c.get("urlLogo")));
            list.add(center);
        }
        if (query != null && query.contains("getClosest=true")) {
            // Closest: the centres within closestRadiusKm of the stored location, nearest first.
            List<Map<String, Object>> closest = new ArrayList<>();
            if (user.location != null) {
                for (Map<String, Object> c : list) {
                    if (distanceKm(user.location, c) <= closestRadiusKm) closest.add(c);
                }
                closest.sort((a, b) -> Double.compare(distanceKm(user.location, a), distanceKm(user.location, b)));
            }
            list = closest;
        }
        return ok("UR000", list);
    }

    private Answer bannerList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> b : banners) {
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("urlResource", absolute((String) b.get("urlResource")));
            banner.put("urlTargetOnClick", b.get("urlTargetOnClick"));
            list.add(banner);
        }
        return ok("UR000", list);
    }

    /* ---------------- helpers ---------------- */

    private static String str(Map<String, Object> body, String key) {
        Object value = body.get(key);
        return value == null ? "" : value.toString().trim();
    }

    private static double num(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    private static boolean validPhone(String prefix, String national) {
        return prefix.matches("\\+?\\d{1,4}") && national.matches("\\d{4,15}");
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) {
            if (String.valueOf(m.get(key)).equals(value)) return m;
        }
        return null;
    }

    /** "m:s" to seconds; -1 when unreadable. */
    private static int seconds(String time) {
        String[] parts = time.split(":");
        try {
            return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private String absolute(String path) {
        return path != null && path.startsWith("/") ? url() + path : path;
    }

    private static double distanceKm(double[] from, Map<String, Object> center) {
        double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(num(center.get("lat")));
        double dLat = lat2 - lat1, dLng = Math.toRadians(num(center.get("lng")) - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
