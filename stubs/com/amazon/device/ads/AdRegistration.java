/*
 * Stand-in for Amazon Publisher Services (com.amazon.device.ads.AdRegistration), which no registry
 * serves. No ad network is reached in this build: registering keeps the values and loads nothing.
 */
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();
    private static String appKey;
    private static String[] mraidVersions;
    private static MRAIDPolicy mraidPolicy;

    private AdRegistration() {
    }

    public static AdRegistration getInstance(String key, Context context) {
        appKey = key;
        return INSTANCE;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }
}
