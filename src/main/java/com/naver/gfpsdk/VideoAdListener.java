package com.naver.gfpsdk;

import com.naver.gfpsdk.model.GfpError;

/**
 * Events of a video ad. The two start-ready events are sent by the ad schedule only; a listener
 * of a single video ad need not handle them.
 */
public interface VideoAdListener {
    void onAdLoaded(GfpVideoAd ad);

    void onAdStarted(GfpVideoAd ad);

    void onAdCompleted(GfpVideoAd ad);

    void onAdClicked(GfpVideoAd ad);

    void onError(GfpVideoAd ad, GfpError error);

    /** A loaded linear ad is ready to start: call start on it. */
    default void onAdStartReady(GfpVideoAd ad) {
    }

    /** A non-linear ad is ready to be shown: call showNonLinearAd on it. */
    default void onAdNonLinearStartReady(GfpVideoAd ad) {
    }
}
