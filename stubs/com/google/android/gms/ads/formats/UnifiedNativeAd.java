/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats.UnifiedNativeAd). No native ad
 * is ever loaded in this build, so no instance is made; the type is here for the callers' code.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
