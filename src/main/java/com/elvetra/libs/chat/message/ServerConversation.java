/*
 * Holds message text, a session id and a numeric date, parsed from the "message_content",
 * "session_id" and "date" keys of a JSON object.
 */
package com.elvetra.libs.chat.message;

import org.json.JSONObject;

public class ServerConversation {
    public String message_content = "";
    public String session_id = "";
    public long date = 0;

    private static final String TAG = "ServerConversation";

    public ServerConversation(String message_content, String session_id,
            long date) {
        this.message_content = message_content;
        this.session_id = session_id;
        this.date = date;
    }

    /**
     * "date" is read with getLong, so a missing or non-numeric value makes the whole parse return
     * null, the same as a missing string key does.
     */
    public static ServerConversation getFromJson(JSONObject jsonObject) {
        ServerConversation client = null;
        try {
            client = new ServerConversation(jsonObject.getString("message_content"),
                    jsonObject.getString("session_id"),
                    jsonObject.getLong("date"));
        } catch (Exception e) {
            e.toString();
        }
        return client;
    }
}
