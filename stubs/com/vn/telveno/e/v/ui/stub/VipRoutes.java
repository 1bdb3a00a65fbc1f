/*
 * Stand-in for the vendor's VIP check that the dictionary's settings call to restore a purchase
 * (vendor.example /v1/user/check-vip), answered by DictionaryServer from the accounts of
 * stubs/dictionary-data/vip-accounts.txt (e-mail|what the account bought|salt of the key).
 */
package com.vn.telveno.e.v.ui.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;

final class VipRoutes {
    private VipRoutes() {
    }

    /**
     * Whether the e-mail's account bought VIP: the key must be the MD5 of this month's number (two
     * digits) and the salt; the data names what the account bought, or "false".
     */
    static void checkVip(HttpExchange exchange, String rest) throws IOException {
        Map<String, String> query = DictionaryServer.fields(exchange.getRequestURI().getRawQuery());
        String email = query.getOrDefault("email", "").trim();
        String bought = "false";
        String salt = null;
        for (String line : Files.readAllLines(Path.of(System.getProperty("dictionary.data", "stubs/dictionary-data"), "vip-accounts.txt"))) {
            String[] account = line.split("\\|", -1);
            if (line.startsWith("#") || account.length < 3) {
                continue;
            }
            salt = account[2];
            if (account[0].equalsIgnoreCase(email) && !account[1].isEmpty()) {
                bought = account[1];
            }
        }
        String month = String.format("%02d", LocalDate.now().getMonthValue());
        boolean keyRight = salt != null && DictionaryServer.md5(month + salt).equals(query.get("key"));
        String body = keyRight ? "{\"status\":1,\"code\":200,\"data\":\"" + bought + "\"}"
                : "{\"status\":0,\"code\":403,\"data\":\"wrong key\"}";
        DictionaryServer.send(exchange, 200, "application/json", body);
    }
}
