/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds), which no registry serves
 * here. Ads load nothing in this build, so initializing and muting only record nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
    }
}
