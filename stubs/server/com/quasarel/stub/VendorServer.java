/*
 * Stand-in for the vendor's account and pay server, used by tests and the example. It is not the
 * vendor's server: a small in-memory server (the JDK's HttpServer on 127.0.0.1) that keeps accounts
 * (MD5 passwords), sdk tokens, sign-in identities (decoded from the sign-in stand-in's tokens), email
 * codes, orders, reports and gifts, and computes every answer from the request and that state.
 * Store receipts stay unpaid unless a test calls markPaid. Signs are not checked.
 * Answers: {"code": 1 | error code, "msg": ..., "data": {...}}; the error codes are the constants below.
 */
package com.quasarel.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VendorServer {

    public static final int OK = 1;
    public static final int MISSING_PARAM = 501;   // "missing parameter: <name>"
    public static final int NAME_TAKEN = 502;      // "username already exists"
    public static final int BAD_FORMAT = 503;      // "invalid username" / "invalid password" / "invalid email" ...
    public static final int NO_ACCOUNT = 504;      // "account does not exist"
    public static final int WRONG_PASSWORD = 505;  // "wrong password"
    public static final int BAD_SDK_TOKEN = 506;   // "login expired, please log in again"
    public static final int BAD_MAIL_CODE = 507;   // "wrong or expired verification code"
    public static final int THIRD_FAILED = 508;    // "<provider> sign-in could not be verified"
    public static final int BOUND_ELSEWHERE = 509; // "this <provider> account is bound to another user"
    public static final int EMAIL_TAKEN = 510;     // "email already in use"
    public static final int NO_ORDER = 511;        // "order does not exist"
    public static final int UNPAID = 512;          // "purchase not paid"
    public static final int RECEIPT_USED = 513;    // "receipt already used for another order"
    public static final int FROZEN = 514;          // "account frozen"
    public static final int CANCELLED = 1001;      // "account cancelled"

    private static VendorServer running;

    private static final class Account {
        int uid;
        String username, password, regType, email = "", fbPrivate = "";
        final Set<String> identities = new LinkedHashSet<>();
        boolean cancelled, frozen;
    }

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<Integer, Account> byUid = new LinkedHashMap<>();
    private final Map<String, Integer> identities = new HashMap<>();
    private final Map<String, Integer> sdkTokens = new HashMap<>();
    private final Map<String, String> mailCodes = new HashMap<>(); // email -> code not yet used
    private final Map<String, String> issuedCodes = new HashMap<>(); // email -> last code sent
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<String, String> usedReceipts = new HashMap<>();
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private final Map<String, Object> switches = new HashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1;

    private VendorServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * A second call while a server runs returns that server and ignores the given port; port 0
     * lets the JDK pick a free port, which base then carries.
     */
    public static synchronized VendorServer start(int port) {
        if (running == null) {
            try {
                running = new VendorServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("vendor server could not bind 127.0.0.1:" + port, e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (VendorServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    /** The code last issued to that email (also printed as the "mail"), or null. */
    public synchronized String lastMailCode(String email) {
        return issuedCodes.get(email.trim().toLowerCase());
    }

    /** The only way a store receipt (purchase token or purchase id) becomes paid. */
    public synchronized void markPaid(String purchaseTokenOrId) {
        paid.add(purchaseTokenOrId);
    }

    public synchronized void cancelAccount(String username) {
        account(username).cancelled = true;
    }

    public synchronized void freezeAccount(String username) {
        account(username).frozen = true;
    }

    /** The requests this path accepted (reports, events, gifts, ...), oldest first. */
    public synchronized List<JSONObject> records(String path) {
        return new ArrayList<>(records.getOrDefault(path, new ArrayList<>()));
    }

    /** A server setting of the game (e.g. review, isVisitorConfirmEnabled as 0/1); null removes it. */
    public synchronized void setSwitch(String key, Object value) {
        if (value == null) {
            switches.remove(key);
        } else {
            switches.put(key, value);
        }
    }

    private Account account(String username) {
        Account a = byName.get(username);
        if (a == null) {
            throw new IllegalArgumentException("no account " + username);
        }
        return a;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            JSONObject p = params(ex);
            synchronized (this) {
                if (path.equals("/pay/page") || path.startsWith("/web/")) {
                    type = "text/html; charset=utf-8";
                    body = page(path, p);
                } else {
                    JSONObject answer = route(path, p);
                    if (answer == null) {
                        status = 404;
                        answer = result(404, "no such path: " + path, null);
                    } else {
                        records.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
                    }
                    body = answer.toString();
                }
            }
        } catch (ApiError e) {
            body = String.format("{\"code\":%d,\"msg\":%s}", e.code, JSONObject.quote(e.getMessage()));
        } catch (Exception e) {
            status = 500;
            body = String.format("{\"code\":-1,\"msg\":%s}", JSONObject.quote("server error: " + e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject params(HttpExchange ex) throws IOException, JSONException {
        JSONObject p = new JSONObject();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, json.get(k));
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String text, JSONObject into) throws JSONException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private JSONObject route(String path, JSONObject p) throws JSONException {
        switch (path) {
            case "/sdk/active": return ok(active(p));
            case "/user/register": return ok(register(p));
            case "/user/login": return ok(login(p));
            case "/user/quick_login": return ok(quickLogin(p));
            case "/user/create_account": return ok(proposeAccount());
            case "/user/third_login": return ok(thirdLogin(p));
            case "/user/fb_login": return ok(fbLogin(p));
            case "/user/verify": return ok(verify(p));
            case "/user/bind_status": return ok(bindStatus(byUid(need(p, "uid"))));
            case "/email/get_code": return ok(issueCode(p));
            case "/email/register": return ok(registerEmail(p));
            case "/email/bind": return ok(bindEmail(p));
            case "/email/reset_password": return ok(resetPassword(p));
            case "/pay/order": return ok(createOrder(p));
            case "/pay/order_status": return ok(new JSONObject(order(need(p, "orderid")).toString()));
            case "/pay/channel": return ok(payChannel(p));
            case "/pay/google_pre": return ok(receipt(need(p, "partner_token"), null, p));
            case "/pay/google": return ok(receipt(need(p, "partner_token"), need(p, "orderid"), p));
            case "/pay/samsung": return ok(receipt(need(p, "purchaseId"), need(p, "orderid"), p));
            case "/pay/onestore": return ok(receipt(need(p, "purchaseToken"), need(p, "orderid"), p));
            case "/pay/notify":
                String channel = p.optString("channel");
                failIf(!channel.equals("huawei"), BAD_FORMAT, "unsupported channel: " + channel);
                return ok(receipt(need(p, "purchaseToken"), need(p, "orderid"), p));
            case "/config/hosts": return ok(obj("login_host", base, "pay_host", base));
            case "/config/age": return ok(obj("gameid", p.optString("gameid"), "country", p.optString("country"),
                    "age", sw("age", 0)));
            case "/config/customer_service": return ok(obj("url", base + "/web/customer?" + query(p, "gameid",
                    "uid", "role_id", "role_name", "server_id", "server_name", "from", "channel", "language")));
            case "/config/countdown": return ok(countdown(p));
            case "/config/community": return ok(obj("gameid", p.optString("gameid"), "url", sw("communityUrl",
                    base + "/web/community?" + query(p, "gameid", "language"))));
            case "/customer/point": return ok(points(byUid(need(p, "uid"))));
            // The log and gift paths only check their required fields and answer without touching
            // any state; the request is only kept for records().
            case "/log/role": need(p, "uid"); need(p, "role_id"); return ok(new JSONObject());
            case "/log/event": need(p, "event"); return ok(new JSONObject());
            case "/log/fb_login": need(p, "logs_type"); return ok(new JSONObject());
            case "/user/send_gift":
                return ok(obj("uid", need(p, "uid"), "role_id", need(p, "role_id"), "server_id", need(p, "server_id")));
            default: return null;
        }
    }

    // ---- settings ----

    private JSONObject active(JSONObject p) throws JSONException {
        JSONObject d = new JSONObject();
        for (Map.Entry<String, Object> e : switches.entrySet()) {
            d.put(e.getKey(), e.getValue());
        }
        String game = "?" + query(p, "gameid", "partner_type", "country", "currency", "language");
        int review = (int) number("review");
        d.put("review", review);
        if (review == 1) {
            d.remove("redirectUrl");
            d.put("reviewUrl", sw("reviewUrl", base + "/web/review" + game));
        } else {
            d.remove("reviewUrl");
            d.put("redirectUrl", sw("redirectUrl", base + "/web/home" + game));
        }
        d.put("webStoreUrl", sw("webStoreUrl", base + "/web/store" + game));
        for (String flag : new String[]{"isVisitorConfirmEnabled", "isPrivacyConfirmEnabled", "isBanShuPkg"}) {
            d.put(flag, sw(flag, 0));
        }
        return d;
    }

    private JSONObject countdown(JSONObject p) throws JSONException {
        long open = number("openTime");
        long now = System.currentTimeMillis() / 1000;
        return obj("gameid", p.optString("gameid"), "open_time", open, "countdown", Math.max(0, open - now));
    }

    private JSONObject points(Account a) throws JSONException {
        double sum = 0;
        for (JSONObject o : orders.values()) {
            if (o.optInt("status") == 1 && o.optString("uid").equals(String.valueOf(a.uid))) {
                sum += o.optDouble("money", 0);
            }
        }
        return obj("uid", String.valueOf(a.uid), "point", sum);
    }

    private Object sw(String key, Object def) {
        return switches.getOrDefault(key, def);
    }

    private long number(String key) {
        return Long.parseLong(String.valueOf(sw(key, 0)).trim());
    }

    // ---- accounts ----

    private JSONObject register(JSONObject p) throws JSONException {
        String name = need(p, "username");
        failIf(!name.matches("[A-Za-z0-9_]{6,18}"), BAD_FORMAT, "invalid username: 6-18 letters, digits or _");
        failIf(byName.containsKey(name), NAME_TAKEN, "username already exists");
        Account a = create(name, hashed(p), "visitor");
        return session(a, true, p);
    }

    private JSONObject login(JSONObject p) throws JSONException {
        String name = need(p, "username");
        Account a = byName.get(name);
        if (a == null && name.contains("@")) {
            a = byEmail(name);
        }
        failIf(a == null, NO_ACCOUNT, "account does not exist");
        checkPassword(a, need(p, "password"));
        usable(a);
        return session(a, false, p);
    }

    private JSONObject quickLogin(JSONObject p) throws JSONException {
        Integer uid = sdkTokens.get(need(p, "sdk_token"));
        failIf(uid == null || !String.valueOf(uid).equals(p.optString("uid")), BAD_SDK_TOKEN,
                "login expired, please log in again");
        Account a = byUid.get(uid);
        usable(a);
        return session(a, false, p);
    }

    private JSONObject verify(JSONObject p) throws JSONException {
        Account a = byName.get(need(p, "username"));
        failIf(a == null, NO_ACCOUNT, "account does not exist");
        checkPassword(a, need(p, "password"));
        usable(a);
        return obj("uid", String.valueOf(a.uid), "username", a.username);
    }

    private JSONObject proposeAccount() throws JSONException {
        String name;
        do {
            name = "guest" + (1000000 + random.nextInt(9000000));
        } while (byName.containsKey(name));
        return obj("user", name, "pass", randomText(8));
    }

    private JSONObject thirdLogin(JSONObject p) throws JSONException {
        String type = need(p, "login_type");
        String provider;
        String token;
        switch (type) {
            case "2": provider = "facebook"; token = need(p, "partner_token"); break;
            case "6": provider = "google"; token = need(p, "IdToken"); break;
            case "7": provider = "naver"; token = need(p, "access_token"); break;
            case "8": provider = "kakao"; token = need(p, "access_token"); break;
            case "9": provider = "apple"; token = need(p, "identityToken"); break;
            case "10": // the client URL-encodes this one once more before the form encoding
                provider = "huawei";
                token = URLDecoder.decode(need(p, "authorization_code"), StandardCharsets.UTF_8);
                break;
            default: throw new ApiError(BAD_FORMAT, "unknown login_type: " + type);
        }
        String name = signInName(provider, token);
        if (type.equals("2")) {
            checkPartnerId(p.optString("partner_uid"), "fb.", name, provider);
        } else if (type.equals("9")) {
            checkPartnerId(p.optString("userID"), "apple.", name, provider);
        }
        String identity = provider + ":" + name;
        Integer owner = identities.get(identity);
        if ("is_bind".equals(p.optString("optype"))) {
            Account a = byUid(need(p, "uid"));
            usable(a);
            failIf(owner != null && owner != a.uid, BOUND_ELSEWHERE,
                    "this " + provider + " account is bound to another user");
            bind(a, identity, p);
            return session(a, false, p).put("optype", "is_bind");
        }
        String pass = "";
        Account a;
        if (owner == null) {
            pass = randomText(8);
            a = create(provider + "_" + nextUid, md5(pass), provider);
            bind(a, identity, p);
        } else {
            a = byUid.get(owner);
            usable(a);
        }
        return session(a, owner == null, p).put("pass", pass);
    }

    private JSONObject fbLogin(JSONObject p) throws JSONException {
        String partnerUid = need(p, "partner_uid");
        Account a = byUid(need(p, "uid"));
        // Same rule as thirdLogin: partner_uid must be fb. followed by the Base64url of a name
        // already bound as a facebook identity on this uid. If the rest cannot be decoded, the
        // name is null and the call fails with THIRD_FAILED.
        String name = partnerUid.startsWith("fb.") ? unbase64(partnerUid.substring(3)) : null;
        failIf(name == null || !a.identities.contains("facebook:" + name), THIRD_FAILED,
                "facebook sign-in could not be verified");
        usable(a);
        return session(a, false, p);
    }

    private void bind(Account a, String identity, JSONObject p) {
        a.identities.add(identity);
        identities.put(identity, a.uid);
        if (identity.startsWith("facebook:") && !p.optString("fb_private").isEmpty()) {
            a.fbPrivate = p.optString("fb_private");
        }
    }

    private static String signInName(String provider, String token) {
        String[] parts = token.split("\\.", 3);
        String name = parts.length == 3 && parts[0].equals("si1") && parts[1].equals(provider)
                ? unbase64(parts[2]) : null;
        failIf(name == null || name.isEmpty(), THIRD_FAILED, provider + " sign-in could not be verified");
        return name;
    }

    private static void checkPartnerId(String partnerId, String prefix, String name, String provider) {
        boolean same = partnerId.startsWith(prefix) && name.equals(unbase64(partnerId.substring(prefix.length())));
        failIf(!same, THIRD_FAILED, provider + " sign-in could not be verified");
    }

    private static String unbase64(String text) {
        try {
            return new String(Base64.getUrlDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- email ----

    private JSONObject issueCode(JSONObject p) throws JSONException {
        String email = email(p);
        // Codes never lapse with time here. A code counts as expired only when a newer get_code
        // replaces it, or when a successful email register, bind or reset consumes it.
        String code = String.format("%06d", random.nextInt(1000000));
        mailCodes.put(email, code);
        issuedCodes.put(email, code);
        System.out.println("[VendorServer mail] to " + email + " (" + p.optString("type")
                + "): your verification code is " + code);
        return obj("email", email, "type", p.optString("type"));
    }

    private JSONObject registerEmail(JSONObject p) throws JSONException {
        String email = email(p);
        String password = hashed(p);
        checkCode(email, p);
        failIf(byName.containsKey(email) || byEmail(email) != null, EMAIL_TAKEN, "email already in use");
        Account a = create(email, password, "email");
        a.email = email;
        mailCodes.remove(email);
        return session(a, true, p);
    }

    private JSONObject bindEmail(JSONObject p) throws JSONException {
        String email = email(p);
        String password = hashed(p);
        checkCode(email, p);
        Account a = byUid(need(p, "uid"));
        String name = p.optString("username");
        failIf(!name.isEmpty() && !name.equals(a.username), NO_ACCOUNT, "account does not exist");
        usable(a);
        Account holder = byEmail(email);
        failIf((holder != null && holder != a) || (byName.containsKey(email) && byName.get(email) != a),
                EMAIL_TAKEN, "email already in use");
        a.email = email;
        a.password = password;
        mailCodes.remove(email);
        return session(a, false, p);
    }

    private JSONObject resetPassword(JSONObject p) throws JSONException {
        String email = email(p);
        String password = hashed(p);
        checkCode(email, p);
        Account a = byEmail(email);
        failIf(a == null, NO_ACCOUNT, "no account is bound to this email");
        a.password = password;
        mailCodes.remove(email);
        return obj("uid", String.valueOf(a.uid), "username", a.username, "email", email);
    }

    private static String email(JSONObject p) {
        String email = need(p, "email").trim().toLowerCase();
        failIf(!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), BAD_FORMAT, "invalid email");
        return email;
    }

    private void checkCode(String email, JSONObject p) {
        String code = mailCodes.get(email);
        failIf(code == null || !code.equals(p.optString("code").trim()), BAD_MAIL_CODE,
                "wrong or expired verification code");
    }

    private Account byEmail(String email) {
        for (Account a : byUid.values()) {
            if (a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }

    // ---- account helpers ----

    private Account create(String name, String password, String regType) {
        Account a = new Account();
        a.uid = nextUid++;
        a.username = name;
        a.password = password;
        a.regType = regType;
        byName.put(name, a);
        byUid.put(a.uid, a);
        return a;
    }

    private Account byUid(String uid) {
        Account a = null;
        try {
            a = byUid.get(Integer.valueOf(uid.trim()));
        } catch (NumberFormatException ignored) {
            // not one of ours
        }
        failIf(a == null, NO_ACCOUNT, "account does not exist");
        return a;
    }

    private static void usable(Account a) {
        failIf(a.cancelled, CANCELLED, "account cancelled");
        failIf(a.frozen, FROZEN, "account frozen");
    }

    private static void checkPassword(Account a, String md5) {
        failIf(!a.password.equalsIgnoreCase(md5), WRONG_PASSWORD, "wrong password");
    }

    private static String hashed(JSONObject p) {
        String password = need(p, "password");
        failIf(!password.matches("[0-9a-fA-F]{32}"), BAD_FORMAT, "invalid password");
        return password.toLowerCase();
    }

    /** A login answer: a fresh session token and sdk_token, and what the SDK reads of the account. */
    private JSONObject session(Account a, boolean newUser, JSONObject p) throws JSONException {
        String sdkToken = randomText(32);
        // Entries are never removed, so every earlier sdk_token stays valid for quick_login until
        // the server stops.
        sdkTokens.put(sdkToken, a.uid);
        JSONObject d = bindStatus(a);
        d.put("userid", p.optString("gameid") + "_" + a.uid);
        d.put("username", a.username);
        // This token is random and never stored, so no later request is checked against it; only
        // sdk_token is remembered.
        d.put("token", randomText(24));
        d.put("sdk_token", sdkToken);
        d.put("newuser", newUser ? "1" : "0");
        d.put("fb_private", a.fbPrivate);
        d.put("review", (int) number("review"));
        d.put("is_pop", sw("is_pop", 0));
        d.put("userRegType", a.regType);
        d.put("config", obj("pulloff", sw("pulloff", 0), "roleLevel", sw("roleLevel", 0),
                "fbBut", sw("fbBut", 0), "fbHome", sw("fbHome", "")));
        return d;
    }

    private static JSONObject bindStatus(Account a) throws JSONException {
        JSONArray bound = new JSONArray();
        for (String identity : a.identities) {
            bound.put(identity.substring(0, identity.indexOf(':')));
        }
        return obj("uid", String.valueOf(a.uid), "bind_email", a.email, "is_bind_email", a.email.isEmpty() ? 0 : 1,
                "bind_array", bound.toString(), "is_bind_partner_uid", a.identities.isEmpty() ? 0 : 1);
    }

    // ---- orders and receipts ----

    private JSONObject createOrder(JSONObject p) throws JSONException {
        Account a = byUid(need(p, "uid"));
        usable(a);
        String orderid = String.format("VS%08d", nextOrder++);
        JSONObject o = obj("orderid", orderid, "game_orderid", p.optString("game_orderid"),
                "uid", String.valueOf(a.uid), "role_id", p.optString("role_id"), "server_id", p.optString("server_id"),
                "product_id", need(p, "product_id"), "money", p.optString("money"),
                "pay_way", p.optString("pay_way"), "status", 0);
        orders.put(orderid, o);
        return new JSONObject(o.toString());
    }

    private JSONObject order(String orderid) {
        JSONObject o = orders.get(orderid);
        failIf(o == null, NO_ORDER, "order does not exist");
        return o;
    }

    private JSONObject payChannel(JSONObject p) throws JSONException {
        String orderid = order(need(p, "orderid")).getString("orderid");
        String channel = need(p, "channel");
        return obj("orderid", orderid, "channel", channel, "transaction_url",
                base + "/pay/page?" + query(obj("orderid", orderid, "channel", channel), "orderid", "channel"));
    }

    /** A store receipt: unpaid unless markPaid named it; a paid one pays its order (once). */
    private JSONObject receipt(String token, String orderid, JSONObject p) throws JSONException {
        JSONObject o = orderid == null ? null : order(orderid);
        failIf(!paid.contains(token), UNPAID, "purchase not paid");
        if (o == null) {
            return obj("partner_token", token, "product_id", p.optString("product_id"), "status", 1);
        }
        String used = usedReceipts.putIfAbsent(token, orderid);
        failIf(used != null && !used.equals(orderid), RECEIPT_USED, "receipt already used for another order");
        o.put("status", 1);
        o.put("out_orderid", p.optString("out_orderid"));
        return new JSONObject(o.toString());
    }

    private String page(String path, JSONObject p) {
        JSONObject o = path.equals("/pay/page") ? order(need(p, "orderid")) : null;
        String text = o == null ? "Vendor stand-in page " + path + " " + p : "Order " + o.optString("orderid")
                + " via " + p.optString("channel") + ": " + (o.optInt("status") == 1 ? "paid" : "unpaid");
        return "<html><body><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
    }

    // ---- small helpers ----

    private static void failIf(boolean bad, int code, String msg) {
        if (bad) {
            throw new ApiError(code, msg);
        }
    }

    private static String need(JSONObject p, String key) {
        String value = p.optString(key).trim();
        failIf(value.isEmpty(), MISSING_PARAM, "missing parameter: " + key);
        return value;
    }

    private static String query(JSONObject p, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            sb.append(sb.length() > 0 ? "&" : "").append(k).append('=')
                    .append(URLEncoder.encode(p.optString(k), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return result(OK, "success", data);
    }

    private static JSONObject result(int code, String msg, JSONObject data) throws JSONException {
        JSONObject o = obj("code", code, "msg", msg);
        return data == null ? o : o.put("data", data);
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
