/*
 * Stand-in for the account server (an outside server): a JDK HttpServer on 127.0.0.1 and a free
 * port, keeping accounts, subscriptions, synced records and history in memory. Tests point the
 * app's `api_server_url` setting at url() and use the hooks below to set up and inspect state.
 *
 * All bodies are JSON. Authenticated calls send `Authorization: ApiKey <username>:<key>` (the key
 * alone identifies the account and its device); errors are {"detail": ..., "code"?: ...}.
 * Times are UTC "yyyy-MM-dd'T'HH:mm:ss". Paths (relative to url()):
 *   POST api/v1/account/login/ {username, password, authy_token?, push_token?} -> 200 {key, salt,
 *        hmac_salt}; 401 wrong password; 403 code "auth_blocked" after 5 wrong passwords;
 *        487 code "authy_code_required" / "authy_code_invalid" when two-factor is on.
 *   GET  api/v1/account/check_username/?username= -> 200 {result: true when free}
 *   POST api/v1/account/signup/ {username, password, password_confirm, market, token, sku,
 *        payload, app_package} -> 201 (a token the billing stand-in sold grants a year); 400
 *        {detail, username: [..]}
 *   POST api/v1/account/reset_password/ {email} -> 201 for any well-formed address
 *   PUT  api/v1/account/username/ {username, authy_token?} -> 200; 487 as login; 400 {username: [..]}
 *   POST api/v1/account/verify_email/ -> 202
 *   GET  api/v1/account/profile/ -> {username, email_verified, two_factor_enabled}
 *   GET|PUT api/v1/account/settings/ -> the stored settings object (PUT merges the fields sent)
 *   POST api/v1/account/device/ {name} -> 200 {id, name} (the device of the calling key)
 *   GET  api/v1/subscription/ -> {valid_until, now, updated_at} (nulls without a subscription)
 *   POST api/v1/subscription/restore/ {market, token, sku, payload, app_package} -> 201, a year,
 *        for a token the billing stand-in sold; 400 {detail, token: [..]} otherwise
 *
 * Bulk: POST (or PUT) api/v1/terminal/bulk/ with {"<set>": [items], "delete_sets": {"<set>": [ids]},
 *   "last_synced"?: time} for the sets in SETS. An item with "local_id" is new; with "id" it
 *   replaces the stored item. A string "<set>/<n>" in any field is a reference to the item with
 *   local_id n in that set of the same request and is stored as its server id. Answer 201:
 *   {"<set>": [items with "id", "updated_at", and "local_id" for items this request created],
 *   "delete_sets": {"<set>": [ids]}, "now": time}, listing every set; the items and deletions are
 *   those changed since last_synced ("T" or space between date and time), or all without it.
 *   GET api/v1/terminal/bulk/?last_synced= answers 200 the same way. A reference that does not
 *   resolve or an "id" the account does not have gives 400 {"detail", "now"} and changes nothing;
 *   deleting an unknown id is accepted.
 * History: GET api/v1/history/?limit=100&offset=0 -> {"meta": {"limit", "offset", "total_count",
 *   "next": path of the next page or null}, "objects": [{id, command, created_at, device: {id}}]}
 *   newest first. POST api/v1/history/bulk/ {"history_set": [{local_id, created_at, command}],
 *   "delete_set": [ids]} -> 201 {"history_set": [the stored entries with local_id], "now"}.
 * Change password: POST api/v1/account/change_password/ {"old_password", "new_password",
 *   "<set>": [{id, fields...}]} -> 200 {key, salt, hmac_salt} (a new key; salts kept); the fields
 *   sent overwrite those of the stored items; 400 {detail} for a wrong old password, 400 {detail,
 *   now} for an unknown id (nothing changed then).
 */
package com.server.auditor.ssh.client.standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class AccountServer {
    public static final String[] SETS = {"host_set", "group_set", "sshconfig_set", "telnetconfig_set",
            "identity_set", "proxycommand_set", "snippet_set", "sshkey_set", "tag_set", "taghost_set",
            "knownhost_set", "pfrule_set"};
    private static final int MAX_WRONG_PASSWORDS = 5;
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final long YEAR = 365L * 24 * 3600 * 1000;

    /** One account as stored; tests may read and change the fields. */
    public static class Account {
        public String username, passwordHash, salt, hmacSalt;
        public boolean emailVerified;
        public String twoFactorCode;
        public int wrongPasswords, verifyEmailRequests;
        public String validUntil, subscriptionUpdatedAt;
        public JsonObject settings = new JsonObject();
        public final Map<Long, String> devices = new HashMap<>();
        /** set name -> server id -> item; and set name -> deleted id -> time of deletion. */
        public final Map<String, TreeMap<Long, JsonObject>> sets = new HashMap<>();
        public final Map<String, Map<Long, String>> deleted = new HashMap<>();
        public final TreeMap<Long, JsonObject> history = new TreeMap<>();

        public TreeMap<Long, JsonObject> set(String name) {
            return sets.computeIfAbsent(name, k -> new TreeMap<>());
        }

        Map<Long, String> deleted(String name) {
            return deleted.computeIfAbsent(name, k -> new HashMap<>());
        }
    }

    private static class Reply {
        final int code;
        final JsonObject body;

        Reply(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }
    }

    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, Account> mKeys = new HashMap<>();
    private final Map<String, Long> mKeyDevices = new HashMap<>();
    private final List<String> mResetRequests = new ArrayList<>();
    private final SecureRandom mRandom = new SecureRandom();
    private long mNextId = 1;
    private HttpServer mServer;

    public AccountServer start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    // ---- test hooks

    public synchronized Account createUser(String email, String passwordHash) {
        Account account = new Account();
        account.username = email;
        account.passwordHash = passwordHash;
        account.salt = random(16);
        account.hmacSalt = random(16);
        mAccounts.put(email, account);
        return account;
    }

    public synchronized void enableTwoFactor(String email, String code) {
        mAccounts.get(email).twoFactorCode = code;
    }

    public synchronized Account account(String email) {
        return mAccounts.get(email);
    }

    /** Makes an API key for the account as a login would, for tests that skip the login call. */
    public synchronized String issueKey(String email) {
        String key = random(20);
        mKeys.put(key, mAccounts.get(email));
        mKeyDevices.put(key, mNextId++);
        return key;
    }

    public synchronized List<String> resetRequests() {
        return new ArrayList<>(mResetRequests);
    }

    // ---- HTTP

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String text = read(exchange.getRequestBody());
            JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            reply = route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(), query, body,
                    exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException e) {
            reply = error(400, "Malformed request: " + e, null);
        }
        byte[] out = reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Reply route(String call, Map<String, String> query, JsonObject body, String authorization) {
        switch (call) {
            case "POST /api/v1/account/login/":
                return login(body);
            case "GET /api/v1/account/check_username/":
                return ok(200, "result", !mAccounts.containsKey(query.get("username")));
            case "POST /api/v1/account/signup/":
                return signup(body);
            case "POST /api/v1/account/reset_password/":
                String email = str(body, "email");
                if (email == null || !email.matches(EMAIL)) {
                    return fieldError("email", "Enter a valid email address.");
                }
                mResetRequests.add(email);
                return ok(201, "detail", "Password reset instructions have been sent.");
        }
        String key = authorization == null ? "" : authorization.substring(authorization.lastIndexOf(':') + 1);
        Account account = authorization != null && authorization.startsWith("ApiKey ") ? mKeys.get(key) : null;
        if (account == null) {
            return error(401, "Invalid API key.", null);
        }
        switch (call) {
            case "PUT /api/v1/account/username/":
                return changeUsername(account, body);
            case "POST /api/v1/account/verify_email/":
                account.verifyEmailRequests++;
                return ok(202, "detail", "A verification email has been sent.");
            case "GET /api/v1/account/profile/":
                JsonObject profile = new JsonObject();
                profile.addProperty("username", account.username);
                profile.addProperty("email_verified", account.emailVerified);
                profile.addProperty("two_factor_enabled", account.twoFactorCode != null);
                return new Reply(200, profile);
            case "PUT /api/v1/account/settings/":
                for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                    account.settings.add(field.getKey(), field.getValue());
                }
                return new Reply(200, account.settings);
            case "GET /api/v1/account/settings/":
                return new Reply(200, account.settings);
            case "POST /api/v1/account/device/":
                long device = mKeyDevices.get(key);
                account.devices.put(device, str(body, "name"));
                JsonObject answer = new JsonObject();
                answer.addProperty("id", device);
                answer.addProperty("name", str(body, "name"));
                return new Reply(200, answer);
            case "GET /api/v1/subscription/":
                return new Reply(200, subscription(account));
            case "POST /api/v1/subscription/restore/":
                if (!BillingService.isPurchased(str(body, "token"))) {
                    return fieldError("token", "Unknown purchase token.");
                }
                grantYear(account);
                return new Reply(201, subscription(account));
            case "POST /api/v1/terminal/bulk/":
            case "PUT /api/v1/terminal/bulk/":
                return putBulk(account, body);
            case "GET /api/v1/terminal/bulk/":
                return new Reply(200, bulkAnswer(account, since(query.get("last_synced")), new HashMap<Long, JsonElement>(), now()));
            case "GET /api/v1/history/":
                return historyPage(account, query);
            case "POST /api/v1/history/bulk/":
                return historyBulk(account, body, mKeyDevices.get(key));
            case "POST /api/v1/account/change_password/":
                return changePassword(account, body);
        }
        return error(404, "Not found.", null);
    }

    // ---- account calls

    private Reply login(JsonObject body) {
        Account account = mAccounts.get(str(body, "username"));
        if (account == null) {
            return error(401, "Wrong email or password.", null);
        }
        if (account.wrongPasswords >= MAX_WRONG_PASSWORDS) {
            return error(403, "The account is blocked after too many wrong passwords.", "auth_blocked");
        }
        if (!account.passwordHash.equals(str(body, "password"))) {
            account.wrongPasswords++;
            return error(401, "Wrong email or password.", null);
        }
        Reply twoFactor = checkTwoFactor(account, str(body, "authy_token"));
        if (twoFactor != null) {
            return twoFactor;
        }
        account.wrongPasswords = 0;
        return new Reply(200, keyAnswer(account, issueKey(account.username)));
    }

    private Reply signup(JsonObject body) {
        String username = str(body, "username");
        String password = str(body, "password");
        if (username == null || !username.matches(EMAIL)) {
            return fieldError("username", "Enter a valid email address.");
        }
        if (mAccounts.containsKey(username)) {
            return fieldError("username", "This email is already used.");
        }
        if (password == null || password.isEmpty() || !password.equals(str(body, "password_confirm"))) {
            return fieldError("password", "The passwords do not match.");
        }
        Account account = createUser(username, password);
        if (BillingService.isPurchased(str(body, "token"))) {
            grantYear(account);
        }
        return ok(201, "username", username);
    }

    private Reply changeUsername(Account account, JsonObject body) {
        Reply twoFactor = checkTwoFactor(account, str(body, "authy_token"));
        if (twoFactor != null) {
            return twoFactor;
        }
        String username = str(body, "username");
        if (username == null || !username.matches(EMAIL)) {
            return fieldError("username", "Enter a valid email address.");
        }
        if (mAccounts.containsKey(username) && mAccounts.get(username) != account) {
            return fieldError("username", "This email is already used.");
        }
        mAccounts.remove(account.username);
        account.username = username;
        mAccounts.put(username, account);
        return ok(200, "username", username);
    }

    private Reply checkTwoFactor(Account account, String code) {
        if (account.twoFactorCode == null) {
            return null;
        }
        if (code == null || code.isEmpty()) {
            return error(487, "A two-factor code is required.", "authy_code_required");
        }
        return account.twoFactorCode.equals(code) ? null : error(487, "Invalid two-factor code.", "authy_code_invalid");
    }

    private void grantYear(Account account) {
        account.validUntil = format(new Date(System.currentTimeMillis() + YEAR));
        account.subscriptionUpdatedAt = now();
    }

    private JsonObject subscription(Account account) {
        JsonObject answer = new JsonObject();
        answer.addProperty("valid_until", account.validUntil);
        answer.addProperty("now", now());
        answer.addProperty("updated_at", account.subscriptionUpdatedAt);
        return answer;
    }

    private Reply changePassword(Account account, JsonObject body) {
        String password = str(body, "new_password");
        if (!account.passwordHash.equals(str(body, "old_password")) || password == null || password.isEmpty()) {
            return fieldError("old_password", "Wrong password.");
        }
        for (String set : SETS) {
            for (JsonElement item : array(body, set)) {
                if (!account.set(set).containsKey(id(item))) {
                    return bulkError("Unknown id " + item.getAsJsonObject().get("id") + " in " + set);
                }
            }
        }
        String now = now();
        for (String set : SETS) {
            for (JsonElement item : array(body, set)) {
                JsonObject stored = account.set(set).get(id(item));
                for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                    if (!field.getKey().equals("resource_uri")) {
                        stored.add(field.getKey(), field.getValue());
                    }
                }
                stored.addProperty("updated_at", now);
            }
        }
        account.passwordHash = password;
        return new Reply(200, keyAnswer(account, issueKey(account.username)));
    }

    // ---- bulk

    private Reply putBulk(Account account, JsonObject body) {
        Map<String, Long> newIds = new HashMap<>();
        for (String set : SETS) {
            for (JsonElement element : array(body, set)) {
                JsonObject item = element.getAsJsonObject();
                if (item.has("id") && !item.get("id").isJsonNull()) {
                    if (!account.set(set).containsKey(id(item))) {
                        return bulkError("Unknown id " + item.get("id") + " in " + set);
                    }
                } else if (item.has("local_id")) {
                    newIds.put(set + "/" + item.get("local_id").getAsString(), mNextId++);
                } else {
                    return bulkError("An item of " + set + " has neither id nor local_id");
                }
            }
        }
        // Resolve every reference before anything is stored, so a failing request changes nothing.
        Map<String, Map<Long, JsonObject>> resolved = new HashMap<>();
        Map<Long, JsonElement> created = new HashMap<>();
        for (String set : SETS) {
            Map<Long, JsonObject> items = new TreeMap<>();
            for (JsonElement element : array(body, set)) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                JsonElement localId = item.remove("local_id");
                boolean isNew = !item.has("id") || item.get("id").isJsonNull();
                long id = isNew ? newIds.get(set + "/" + localId.getAsString()) : id(item);
                if (isNew) {
                    created.put(id, localId);
                }
                for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                    JsonElement value = field.getValue();
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
                            && value.getAsString().matches("[a-z]+_set/\\d+")) {
                        Long target = newIds.get(value.getAsString());
                        if (target == null) {
                            return bulkError("Unresolvable reference " + value.getAsString() + " in " + set);
                        }
                        field.setValue(new JsonPrimitive(target));
                    }
                }
                items.put(id, item);
            }
            resolved.put(set, items);
        }
        String now = now();
        for (String set : SETS) {
            for (Map.Entry<Long, JsonObject> entry : resolved.get(set).entrySet()) {
                entry.getValue().addProperty("id", entry.getKey());
                entry.getValue().addProperty("updated_at", now);
                account.set(set).put(entry.getKey(), entry.getValue());
            }
        }
        JsonObject deleteSets = body.has("delete_sets") && body.get("delete_sets").isJsonObject()
                ? body.getAsJsonObject("delete_sets") : new JsonObject();
        for (String set : SETS) {
            for (JsonElement id : array(deleteSets, set)) {
                account.set(set).remove(id.getAsLong());
                account.deleted(set).put(id.getAsLong(), now);
            }
        }
        return new Reply(201, bulkAnswer(account, since(str(body, "last_synced")), created, now));
    }

    private JsonObject bulkAnswer(Account account, String since, Map<Long, JsonElement> created, String now) {
        JsonObject answer = new JsonObject();
        JsonObject deleteSets = new JsonObject();
        for (String set : SETS) {
            JsonArray items = new JsonArray();
            for (JsonObject item : account.set(set).values()) {
                if (since == null || item.get("updated_at").getAsString().compareTo(since) >= 0) {
                    JsonObject copy = item.deepCopy();
                    if (created.containsKey(id(item))) {
                        copy.add("local_id", created.get(id(item)));
                    }
                    items.add(copy);
                }
            }
            answer.add(set, items);
            JsonArray ids = new JsonArray();
            for (Map.Entry<Long, String> deletion : account.deleted(set).entrySet()) {
                if (since == null || deletion.getValue().compareTo(since) >= 0) {
                    ids.add(deletion.getKey());
                }
            }
            deleteSets.add(set, ids);
        }
        answer.add("delete_sets", deleteSets);
        answer.addProperty("now", now);
        return answer;
    }

    private Reply bulkError(String detail) {
        Reply reply = error(400, detail, null);
        reply.body.addProperty("now", now());
        return reply;
    }

    /** A last_synced value as a comparable time: "T" between date and time, no fraction. */
    private static String since(String lastSynced) {
        if (lastSynced == null || lastSynced.isEmpty()) {
            return null;
        }
        String time = lastSynced.replace(' ', 'T');
        return time.length() > 19 ? time.substring(0, 19) : time;
    }

    // ---- history

    private Reply historyPage(Account account, Map<String, String> query) {
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        List<JsonObject> entries = new ArrayList<>(account.history.descendingMap().values());
        JsonArray objects = new JsonArray();
        for (JsonObject entry : entries.subList(Math.min(offset, entries.size()), Math.min(offset + limit, entries.size()))) {
            objects.add(entry);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("limit", limit);
        meta.addProperty("offset", offset);
        meta.addProperty("total_count", entries.size());
        meta.addProperty("next", offset + limit < entries.size()
                ? "/api/v1/history/?limit=" + limit + "&offset=" + (offset + limit) : null);
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        answer.add("objects", objects);
        return new Reply(200, answer);
    }

    private Reply historyBulk(Account account, JsonObject body, long device) {
        JsonArray stored = new JsonArray();
        for (JsonElement element : array(body, "history_set")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            long id = mNextId++;
            entry.addProperty("id", id);
            entry.add("command", item.get("command"));
            entry.add("created_at", item.get("created_at"));
            JsonObject deviceObject = new JsonObject();
            deviceObject.addProperty("id", device);
            entry.add("device", deviceObject);
            account.history.put(id, entry);
            JsonObject echo = entry.deepCopy();
            echo.add("local_id", item.get("local_id"));
            stored.add(echo);
        }
        for (JsonElement id : array(body, "delete_set")) {
            account.history.remove(id.getAsLong());
        }
        JsonObject answer = new JsonObject();
        answer.add("history_set", stored);
        answer.addProperty("now", now());
        return new Reply(201, answer);
    }

    // ---- helpers

    private JsonObject keyAnswer(Account account, String key) {
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("salt", account.salt);
        answer.addProperty("hmac_salt", account.hmacSalt);
        return answer;
    }

    private static Reply ok(int code, String name, Object value) {
        JsonObject body = new JsonObject();
        if (value instanceof Boolean) {
            body.addProperty(name, (Boolean) value);
        } else {
            body.addProperty(name, (String) value);
        }
        return new Reply(code, body);
    }

    private static Reply error(int code, String detail, String kind) {
        JsonObject body = new JsonObject();
        body.addProperty("detail", detail);
        if (kind != null) {
            body.addProperty("code", kind);
        }
        return new Reply(code, body);
    }

    private static Reply fieldError(String field, String message) {
        Reply reply = error(400, message, null);
        JsonArray messages = new JsonArray();
        messages.add(message);
        reply.body.add(field, messages);
        return reply;
    }

    private static String str(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonArray array(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static long id(JsonElement item) {
        return item.getAsJsonObject().get("id").getAsLong();
    }

    private String random(int bytes) {
        byte[] data = new byte[bytes];
        mRandom.nextBytes(data);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private static String now() {
        return format(new Date());
    }

    private static String format(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
