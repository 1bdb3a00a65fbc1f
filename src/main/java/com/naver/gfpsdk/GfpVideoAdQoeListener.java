/*
 * One callback per playback stage, each given a GfpVideoAdQoeInfo. Failures come instead through
 * onError with a GfpError.
 */
package com.naver.gfpsdk;

import com.naver.gfpsdk.model.GfpError;

/**
 * Quality-of-experience events of a video ad.
 */
public interface GfpVideoAdQoeListener {
    void onAdLoaded(GfpVideoAdQoeInfo qoeInfo);

    void onAdStarted(GfpVideoAdQoeInfo qoeInfo);

    void onAdPaused(GfpVideoAdQoeInfo qoeInfo);

    void onAdResumed(GfpVideoAdQoeInfo qoeInfo);

    void onAdSkipped(GfpVideoAdQoeInfo qoeInfo);

    void onAdCompleted(GfpVideoAdQoeInfo qoeInfo);

    void onAdClicked(GfpVideoAdQoeInfo qoeInfo);

    void onError(GfpError error);
}
