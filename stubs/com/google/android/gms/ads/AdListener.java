/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener, pre-v20 form). The
 * stand-in ads only ever report a failed load with AdRequest.ERROR_CODE_NO_FILL: through
 * onAdFailedToLoad(LoadAdError), which passes the code on to onAdFailedToLoad(int), so a listener
 * hears it whichever of the two it overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.getCode());
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
