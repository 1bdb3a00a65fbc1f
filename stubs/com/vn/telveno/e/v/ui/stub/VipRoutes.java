/*
 * Stand-in for the vendor's VIP check that the dictionary's settings call to restore a purchase
 * (vendor.example /v1/user/check-vip), answered by DictionaryServer with the salt of the key from
 * stubs/dictionary-data/vip-accounts.txt. No account has bought anything unless a test grants it (grant).
 */
package com.vn.telveno.e.v.ui.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VipRoutes {
    /** What each e-mail's account bought, as a test's own call set it. */
    private final Map<String, String> bought = new ConcurrentHashMap<>();

    VipRoutes() {
    }

    /** Marks the e-mail's account as having bought the product (a test's own call). */
    public void grant(String email, String product) {
        bought.put(email.toLowerCase(), product);
    }

    /**
     * Whether the e-mail's account bought VIP: the key must be the MD5 of this month's number (two
     * digits) and the salt; the answer names what the account bought, or "false".
     */
    void checkVip(HttpExchange exchange, String rest) throws IOException {
        Map<String, String> query = DictionaryServer.fields(exchange.getRequestURI().getRawQuery());
        String email = query.getOrDefault("email", "").trim();
        String salt = null;
        for (String line : Files.readAllLines(Path.of(System.getProperty("dictionary.data", "stubs/dictionary-data"), "vip-accounts.txt"))) {
            if (!line.startsWith("#") && !line.isBlank()) {
                salt = line.trim();
            }
        }
        String month = String.format("%02d", LocalDate.now().getMonthValue());
        boolean keyRight = salt != null && DictionaryServer.md5(month + salt).equals(query.get("key"));
        String body = keyRight ? "{\"status\":1,\"code\":200,\"data\":\"" + bought.getOrDefault(email.toLowerCase(), "false") + "\"}"
                : "{\"status\":0,\"code\":403,\"data\":\"wrong key\"}";
        DictionaryServer.send(exchange, 200, "application/json", body);
    }
}
