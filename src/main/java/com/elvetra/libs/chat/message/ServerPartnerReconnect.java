/*
 * Carries a new partner session id read from the "new_partner_session" key of a JSON object.
 */
package com.elvetra.libs.chat.message;

import org.json.JSONObject;

public class ServerPartnerReconnect {
    public String new_partner_session = "";

    private static final String TAG = "ServerPartnerReconnect";

    public ServerPartnerReconnect(String new_partner_session) {
        this.new_partner_session = new_partner_session;
    }

    /**
     * A missing key or a null object ends in the catch and returns null, and MessageServer then
     * drops the message.
     */
    public static ServerPartnerReconnect getFromJson(JSONObject jsonObject) {
        ServerPartnerReconnect client = null;
        try {
            client = new ServerPartnerReconnect(jsonObject.getString("new_partner_session"));
        } catch (Exception e) {
            e.toString();
        }
        return client;
    }


}
