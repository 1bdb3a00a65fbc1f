/*
 * Stand-in for Meta Audience Network (com.facebook.ads.NativeAdListener). The stand-in native ads
 * only ever call onError with a "no fill" error.
 */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
