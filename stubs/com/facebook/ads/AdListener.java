/*
 * Stand-in for Meta Audience Network (com.facebook.ads.AdListener). The stand-in ads only ever
 * call onError with a "no fill" error.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
