/*
 * Stand-in for the NeoId sign-in SDK's token store (com.nhn.android.neoid.data.
 * NeoIdPreferenceManager), which no registry serves. It keeps the values in shared preferences.
 */
package com.nhn.android.neoid.data;

import android.content.Context;
import android.content.SharedPreferences;

public class NeoIdPreferenceManager {
    private final SharedPreferences preferences;

    public NeoIdPreferenceManager(Context context) {
        preferences = context.getSharedPreferences("NeoIdPreference", Context.MODE_PRIVATE);
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public void setToken(String token) {
        preferences.edit().putString("token", token).apply();
    }

    public void setTokenType(String tokenType) {
        preferences.edit().putString("tokenType", tokenType).apply();
    }

    public void setId(String id) {
        preferences.edit().putString("id", id).apply();
    }

    public void setIdNo(String idNo) {
        preferences.edit().putString("idNo", idNo).apply();
    }
}
