/*
 * Holds a session id and a long date, read from the "session_id" and "date" keys of a JSON object.
 */
package com.elvetra.libs.chat.message;

import org.json.JSONObject;

public class ServerWaiting {
    public String session_id = "";
    public long date = 0;

    private static final String TAG = "ServerWaiting";

    public ServerWaiting(String session_id, long date) {
        this.session_id = session_id;
        this.date = date;
    }

    /**
     * Both keys are required; if either is missing, the exception is caught and null is returned.
     */
    public static ServerWaiting getFromJson(JSONObject jsonObject) {
        ServerWaiting client = null;
        try {
            client = new ServerWaiting(jsonObject.getString("session_id"),
                    jsonObject.getLong("date"));
        } catch (Exception e) {
            e.toString();
        }
        return client;
    }

}
