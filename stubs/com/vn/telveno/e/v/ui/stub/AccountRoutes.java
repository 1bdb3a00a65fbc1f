/*
 * Stand-in for the dictionary's account server (api.lexicon.example/v2, the paths of ApiUrl): signs
 * a Google or Facebook account in from stubs/dictionary-data/accounts.txt (a provider account not
 * listed there gets a new account), issues access tokens, keeps the coins, the uploaded avatars and
 * the backups as they arrive, and answers each with the JSON the app reads ("status" 1 on success).
 * What it keeps lasts while the server runs.
 */
package com.vn.telveno.e.v.ui.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;

final class AccountRoutes {
    private static final String JSON = "application/json; charset=UTF-8";

    /** The accounts by user id, as "user id|provider|e-mail|name|gender|birthday|address|mobile|coins" fields. */
    private final Map<String, String[]> accounts = new ConcurrentHashMap<>();
    /** The user id of each access token handed out. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The backups by user id and app id, each the posted fields. */
    private final Map<String, Map<String, String>> backups = new ConcurrentHashMap<>();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    AccountRoutes() throws IOException {
        for (String line : Files.readAllLines(Path.of(System.getProperty("dictionary.data", "stubs/dictionary-data"), "accounts.txt"))) {
            String[] account = line.split("\\|", -1);
            if (!line.startsWith("#") && account.length == 9) {
                accounts.put(account[0], account);
            }
        }
    }

    /** Signs a provider's account in by its e-mail (else its id at the provider) and hands out a token. */
    void social(HttpExchange exchange, String rest) throws IOException {
        Map<String, String> form = DictionaryServer.fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String provider = form.getOrDefault("provider_type", "");
        String login = form.getOrDefault("email", "").isEmpty() ? form.getOrDefault("social_id", "") : form.get("email");
        if (login.isEmpty() || !(provider.equals("1") || provider.equals("2"))) {
            answer(exchange, json().put("status", 0).put("message", "no account"));
            return;
        }
        String[] account = null;
        synchronized (accounts) {
            for (String[] known : accounts.values()) {
                if (known[1].equals(provider) && known[2].equalsIgnoreCase(login)) {
                    account = known;
                }
            }
            if (account == null) {
                account = new String[]{String.valueOf(1001 + accounts.size()), provider, login,
                        form.getOrDefault("fullname", ""), "0", "", "", "", "0"};
                accounts.put(account[0], account);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account[0]);
        answer(exchange, json().put("status", 1).put("data", user(account).put("access_token", token)));
    }

    void logout(HttpExchange exchange, String rest) throws IOException {
        boolean known = sessions.remove(query(exchange).getOrDefault("access_token", "")) != null;
        answer(exchange, json().put("status", known ? 1 : 0));
    }

    /** Adds the posted coins to the account's and answers the new sum. */
    void postCoin(HttpExchange exchange, String rest) throws IOException {
        String[] account = signedIn(exchange);
        Map<String, String> form = DictionaryServer.fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (account == null || !form.getOrDefault("coin", "").matches("-?\\d+")) {
            answer(exchange, json().put("status", 0));
            return;
        }
        synchronized (account) {
            account[8] = String.valueOf(Integer.parseInt(account[8]) + Integer.parseInt(form.get("coin")));
        }
        getCoin(exchange, rest);
    }

    void getCoin(HttpExchange exchange, String rest) throws IOException {
        String[] account = signedIn(exchange);
        answer(exchange, account == null ? json().put("status", 0)
                : json().put("status", 1).put("data", json().put("star", Integer.parseInt(account[8]))));
    }

    /** Keeps the picture of the multipart form's "avatar" part and answers the link it is served at. */
    void uploadAvatar(HttpExchange exchange, String rest) throws IOException {
        String[] account = signedIn(exchange);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"avatar\"");
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 || !type.contains("boundary=") ? -1
                : text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        if (account == null || end < 0) {
            answer(exchange, json().put("status", 0));
            return;
        }
        avatars.put(account[0], java.util.Arrays.copyOfRange(body, start + 4, end));
        answer(exchange, json().put("status", 1).put("data", user(account)));
    }

    void avatar(HttpExchange exchange, String rest) throws IOException {
        byte[] picture = avatars.get(rest.replaceFirst("\\.\\w+$", ""));
        if (picture == null) {
            DictionaryServer.send(exchange, 404, "text/plain", "No avatar " + rest);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, picture.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(picture);
        }
    }

    /** Keeps the posted backup of the account's app, replacing the one before. */
    void postBackup(HttpExchange exchange, String rest) throws IOException {
        String[] account = signedIn(exchange);
        Map<String, String> form = DictionaryServer.fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean kept = account != null && !form.getOrDefault("data", "").isEmpty();
        if (kept) {
            backups.put(account[0] + "|" + form.getOrDefault("app_id", ""), form);
        }
        answer(exchange, json().put("status", kept ? 1 : 0));
    }

    void getBackup(HttpExchange exchange, String rest) throws IOException {
        String[] account = signedIn(exchange);
        Map<String, String> backup = account == null ? null : backups.get(account[0] + "|" + query(exchange).getOrDefault("app_id", ""));
        answer(exchange, backup == null ? json().put("status", 0).put("data", "")
                : json().put("status", 1).put("data", backup.get("data"))
                .put("version", backup.getOrDefault("version", "")).put("practice", Long.parseLong(backup.getOrDefault("practice", "0"))));
    }

    private String[] signedIn(HttpExchange exchange) {
        String id = sessions.get(query(exchange).getOrDefault("access_token", ""));
        return id == null ? null : accounts.get(id);
    }

    private Json user(String[] account) {
        Json user = json().put("user_id", account[0]).put("email", account[2]).put("fullname", account[3])
                .put("gender", Integer.parseInt(account[4])).put("birthday", account[5]).put("location", account[6])
                .put("mobile", account[7]).put("star", Integer.parseInt(account[8]));
        // Without an uploaded avatar the app keeps the provider's picture.
        return avatars.containsKey(account[0]) ? user.put("avatar", "https://api.lexicon.example/v2/user/avatar/" + account[0] + ".jpg") : user;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return DictionaryServer.fields(exchange.getRequestURI().getRawQuery());
    }


    /** A JSON object that put fills, as the app's server answers are. */
    private static Json json() {
        return new Json();
    }

    private static final class Json {
        final JsonObject object = new JsonObject();

        Json put(String name, Object value) {
            if (value instanceof Json) {
                object.add(name, ((Json) value).object);
            } else if (value instanceof Number) {
                object.addProperty(name, (Number) value);
            } else {
                object.addProperty(name, String.valueOf(value));
            }
            return this;
        }
    }

    private static void answer(HttpExchange exchange, Json json) throws IOException {
        DictionaryServer.send(exchange, 200, JSON, json.object.toString());
    }
}
