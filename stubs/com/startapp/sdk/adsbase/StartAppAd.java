/*
 * Stand-in for the StartApp ads SDK (com.startapp.sdk.adsbase.StartAppAd), which no registry
 * serves. No ad network is reached in this build: there is never an ad to show, so showAd shows
 * nothing.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    private StartAppAd() {
    }

    /** No ad is ever loaded, so nothing is shown. */
    public static void showAd(Context context) {
    }
}
