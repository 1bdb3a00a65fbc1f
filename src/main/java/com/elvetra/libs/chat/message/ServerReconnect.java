/*
 * Carries a new session id read from the "new_session" key of a JSON object.
 */
package com.elvetra.libs.chat.message;

import org.json.JSONObject;

public class ServerReconnect {
    public String new_session = "";

    private static final String TAG = "ServerReconnect";

    public ServerReconnect(String new_session) {
        this.new_session = new_session;
    }

    /**
     * A missing key or a null object is caught, and null is returned.
     */
    public static ServerReconnect getFromJson(JSONObject jsonObject) {
        ServerReconnect client = null;
        try {
            client = new ServerReconnect(jsonObject.getString("new_session"));
        } catch (Exception e) {
            e.toString();
        }
        return client;
    }

}
