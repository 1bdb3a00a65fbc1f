/*
 * Wraps one chat protocol message as an integer type plus a payload object. getFromJson parses the
 * outer JSON, reads "type" and the nested "message" object, and chooses the payload class for that
 * type. Each payload class parses its own keys, while eleven control codes get an Other instance
 * and nothing is read from the message. toJsonString goes the other way through Gson.
 */
package com.elvetra.libs.chat.message;

import com.google.gson.Gson;

import org.json.JSONObject;

public class MessageServer {
    /**
     * These are the values of the "type" key, and they choose the payload class that getFromJson
     * builds; MESSAGE_TYPE_CLIEN_FORCE_CHAT and MESSAGE_TYPE_SERVER_FORCE_CHAT_NO_CLIENT have no
     * case there, so messages with those codes parse to null.
     */
    public static final int MESSAGE_TYPE_CLIEN_FORCE_CHAT = 100;
    public static final int MESSAGE_TYPE_SERVER_FORCE_CHAT_NO_CLIENT = 105;

    public static final int MESSAGE_TYPE_CLIEN_REGISTER = 110;
    public static final int MESSAGE_TYPE_CLIEN_CONVERSATION = 120;
    public static final int MESSAGE_TYPE_SERVER_WATING = 130;
    public static final int MESSAGE_TYPE_SERVER_START = 140;

    public static final int MESSAGE_TYPE_CLIEN_RECONNECT = 115;
    public static final int MESSAGE_TYPE_SERVER_RECONNECT = 145;
    public static final int MESSAGE_TYPE_SERVER_PARTNER_RECONNECT = 147;

    public static final int MESSAGE_TYPE_CLIEN_END = 125;
    public static final int MESSAGE_TYPE_SERVER_END = 160;

    public static final int MESSAGE_TYPE_CLIEN_START_TYPE = 122;
    public static final int MESSAGE_TYPE_CLIEN_END_TYPE = 123;

    public static final int MESSAGE_TYPE_SERVER_START_TYPE = 155;
    public static final int MESSAGE_TYPE_SERVER_END_TYPE = 156;

    public static final int MESSAGE_TYPE_CLIEN_START_SENDFILE = 116;
    public static final int MESSAGE_TYPE_CLIEN_END_SENDFILE = 117;

    public static final int MESSAGE_TYPE_SERVER_START_SENDFILE = 148;
    public static final int MESSAGE_TYPE_SERVER_END_SENDFILE = 149;

    public static final int MESSAGE_TYPE_SERVER_CONVERSATION = 150;
    public static final int MESSAGE_TYPE_SERVER_DISCONECT = 170;

    public int type;
    public Object message;

    public MessageServer(int type, Object message) {
        this.type = type;
        this.message = message;
    }

    /**
     * Returns null when the text is not JSON, when "type" is not an int, when "message" is absent
     * or not an object, when the type has no case below, or when the payload parser returns null;
     * every exception ends here with null.
     */
    public static MessageServer getFromJson(String json) {
        MessageServer server = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            int type = jsonObject.getInt("type");
            JSONObject message = jsonObject.getJSONObject("message");
            Object object = null;
            switch (type) {
                case MESSAGE_TYPE_CLIEN_REGISTER:
                    object = ClientRegister.getFromJson(message);
                    break;
                case MESSAGE_TYPE_CLIEN_CONVERSATION:
                    object = ClientConversation.getFromJson(message);
                    break;
                case MESSAGE_TYPE_CLIEN_RECONNECT:
                    object = ClientReconnect.getFromJson(message);
                    break;
                case MESSAGE_TYPE_CLIEN_END:
                case MESSAGE_TYPE_SERVER_END:
                case MESSAGE_TYPE_SERVER_DISCONECT:
                case MESSAGE_TYPE_CLIEN_END_SENDFILE:
                case MESSAGE_TYPE_SERVER_END_SENDFILE:
                case MESSAGE_TYPE_CLIEN_START_SENDFILE:
                case MESSAGE_TYPE_SERVER_START_SENDFILE:
                case MESSAGE_TYPE_CLIEN_START_TYPE:
                case MESSAGE_TYPE_CLIEN_END_TYPE:
                case MESSAGE_TYPE_SERVER_START_TYPE:
                case MESSAGE_TYPE_SERVER_END_TYPE:
                    // These codes carry no payload fields, but the "message" object must still be
                    // present, because getJSONObject above throws otherwise.
                    object = new Other();
                    break;
                case MESSAGE_TYPE_SERVER_RECONNECT:
                    object = ServerReconnect.getFromJson(message);
                    break;
                case MESSAGE_TYPE_SERVER_PARTNER_RECONNECT:
                    object = ServerPartnerReconnect.getFromJson(message);
                    break;
                case MESSAGE_TYPE_SERVER_WATING:
                    object = ServerWaiting.getFromJson(message);
                    break;
                case MESSAGE_TYPE_SERVER_START:
                    object = ServerStart.getFromJson(message);
                    break;
                case MESSAGE_TYPE_SERVER_CONVERSATION:
                    object = ServerConversation.getFromJson(message);
                    break;
            }
            // Payload parsers return null when their keys are missing, so this check means a
            // constructed MessageServer always holds a payload.
            if (object != null) {
                server = new MessageServer(type, object);
            }
        } catch (Exception e) {
        }
        return server;
    }

    public Object getMessage() {
        return message;
    }

    /**
     * Gson writes the instance fields type and message and skips the static constants; message is
     * written from its runtime object, e.g.
     * {"type":120,"message":{"session_id":"a","message_content":"hi"}} for a ClientConversation.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }
}
