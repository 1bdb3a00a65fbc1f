/*
 * Holds op_session and an op_profile Profile, read from the JSON keys of the same names; the
 * profile arrives as a string and is given to the Profile constructor.
 */
package com.elvetra.libs.chat.message;

import com.elvetra.libs.chat.entry.Profile;

import org.json.JSONObject;

public class ServerStart {
    public String op_session = "";
    public Profile op_profile = null;

    private static final String TAG = "ServerStart";

    public ServerStart(String op_session, Profile op_profile) {
        this.op_session = op_session;
        this.op_profile = op_profile;
    }

    /**
     * Any exception, from the lookups or from the Profile constructor, leaves null as the result.
     */
    public static ServerStart getFromJson(JSONObject jsonObject) {
        ServerStart client = null;
        try {
            client = new ServerStart(jsonObject.getString("op_session"),
                    new Profile(jsonObject.getString("op_profile")));
        } catch (Exception e) {
            e.toString();
        }
        return client;
    }

}
