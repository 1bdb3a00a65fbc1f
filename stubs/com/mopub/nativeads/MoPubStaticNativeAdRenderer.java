/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads.MoPubStaticNativeAdRenderer): renders static
 * native ads. No native ad is ever loaded in this build.
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
