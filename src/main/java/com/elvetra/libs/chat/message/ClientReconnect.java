/*
 * Carries an old session id read from the "old_session" key of a JSON object.
 */
package com.elvetra.libs.chat.message;

import org.json.JSONObject;

public class ClientReconnect {
    public String old_session = "";

    private static final String TAG = "ClientReconnect";

    public ClientReconnect(String old_session) {
        this.old_session = old_session;
    }

    /**
     * There is no null check: a null object throws inside the try, so the result is null, just as
     * for a missing key.
     */
    public static ClientReconnect getFromJson(JSONObject jsonObject) {
        ClientReconnect client = null;
        try {
            client = new ClientReconnect(jsonObject.getString("old_session"));
        } catch (Exception e) {
            e.toString();
        }
        return client;
    }

}
