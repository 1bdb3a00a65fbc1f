/*
 * Groups a Condition, a Profile and an app id, built from three string keys of a JSON object.
 */
package com.elvetra.libs.chat.message;

import com.elvetra.libs.chat.entry.Condition;
import com.elvetra.libs.chat.entry.Profile;

import org.json.JSONObject;

public class ClientRegister {
    public Condition condition;
    public Profile profile;
    public String app_id = "";

    public ClientRegister(Condition condition, Profile profile, String app_id) {
        this.condition = condition;
        this.profile = profile;
        this.app_id = app_id;
    }

    /**
     * The "condition" and "profile" values are read as strings and passed to the Condition and
     * Profile constructors. Any exception, from the lookups or from those constructors, prints a
     * stack trace and yields null.
     */
    public static ClientRegister getFromJson(JSONObject jsonObject) {
        ClientRegister client = null;
        try {
            client = new ClientRegister(new Condition(jsonObject.getString("condition")),
                    new Profile(jsonObject.getString("profile")), jsonObject.getString("app_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }

}
