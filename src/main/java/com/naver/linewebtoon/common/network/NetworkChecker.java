/*
 * Process-wide helper: init stores a single instance holding the application context, and
 * getInstance returns it, or null before init. The connectivity checks read the active network
 * through the context passed to each call. getMcc reads the SIM's network operator through the
 * stored context.
 */
package com.naver.linewebtoon.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Answers questions about the device's connection and mobile network.
 */
public class NetworkChecker {

    private static NetworkChecker instance;

    private final Context context;

    private NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls keep the first
     * one.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NetworkChecker(context.getApplicationContext());
        }
    }

    public static NetworkChecker getInstance() {
        return instance;
    }

    @SuppressWarnings("deprecation")
    private NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // No connectivity service or no active network counts as not connected.
        return info != null && info.isConnected();
    }

    public boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    @SuppressWarnings("deprecation")
    public boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // True only when the active network is connected and is Wi-Fi; other types, such as
        // Ethernet, give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The mobile country code of the SIM's network operator, or null when there is none.
     */
    public String getMcc() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperator();
        // The operator string is the MCC followed by the MNC, so "12345" gives "123". An empty
        // string, or one shorter than three characters, gives null.
        if (TextUtils.isEmpty(operator) || operator.length() < 3) {
            return null;
        }
        return operator.substring(0, 3);
    }
}
