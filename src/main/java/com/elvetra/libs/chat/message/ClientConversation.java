/*
 * Holds a session id and message text, and builds one from the "session_id" and "message_content"
 * strings of a JSON object.
 */
package com.elvetra.libs.chat.message;

import org.json.JSONObject;

public class ClientConversation {
    public String session_id = "";
    public String message_content = "";

    private static final String TAG = "ClientConversation";

    public ClientConversation(String session_id, String message_content) {
        this.session_id = session_id;
        this.message_content = message_content;
    }

    /**
     * A null object returns null, and so does a missing or unreadable key, because the exception
     * is caught and the still-null value is returned.
     */
    public static ClientConversation getFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ClientConversation client = null;
        try {
            client = new ClientConversation(jsonObject.getString("session_id"), jsonObject.getString("message_content"));
        } catch (Exception e) {
            e.toString();
        }
        return client;
    }

}
