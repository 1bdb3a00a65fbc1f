package com.naver.linewebtoon.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.tidee.ironservice.R;

import java.util.UUID;

/**
 * Fixed values of this installation: the hosts from the string resources (so a setting can point
 * them elsewhere), and the web tracking id (wtu), made once and kept, which is also the device key.
 */
public class ApplicationProperties {

    private static final String PREF_NAME = "application_properties";
    private static final String KEY_WTU = "wtu";

    private static ApplicationProperties instance;

    private final String endPoint;
    private final String imageServerUrl;
    private final String wtu;

    private ApplicationProperties(Context context) {
        endPoint = context.getString(R.string.comment_api_url);
        imageServerUrl = context.getString(R.string.image_server_url);

        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String storedWtu = preferences.getString(KEY_WTU, null);
        if (storedWtu == null) {
            storedWtu = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_WTU, storedWtu).apply();
        }
        wtu = storedWtu;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ApplicationProperties(context.getApplicationContext());
        }
    }

    public static ApplicationProperties getInstance() {
        return instance;
    }

    /**
     * The comment API's base URL.
     */
    public String getEndPoint() {
        return endPoint;
    }

    public String getImageServerUrl() {
        return imageServerUrl;
    }

    /**
     * The key the push and purchase services know this device by: the device key.
     */
    public String getPushServiceKey() {
        return getDeviceKey();
    }

    public String getWtu() {
        return wtu;
    }

    /**
     * The key a device is registered under for purchases, coin events and push settings: the wtu.
     */
    public String getDeviceKey() {
        return wtu;
    }
}
