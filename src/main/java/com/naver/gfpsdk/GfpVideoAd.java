package com.naver.gfpsdk;

import com.naver.gfpsdk.model.GfpError;

import java.util.List;

/**
 * A video ad as the app sees it: its request, provider, playback controls and non-linear part.
 */
public interface GfpVideoAd {
    AdParam getAdParam();

    String getAdProviderName();

    GfpVideoAdQoeInfo getAdQoeInfo();

    List<GfpError> getErrorList();

    String getLoudnessInfo();

    NonLinearAdInfo getNonLinearAdInfo();

    long getNoticeDurationMillis();

    long getTimeOffsetMillis();

    VideoMediaInfo getVideoMediaInfo();

    void hideOverlayUi();

    void showOverlayUi();

    void pause();

    void resume();

    /**
     * Starts the loaded ad when doauto is true; false tells that the app will not play it.
     */
    void start(boolean doauto);

    void showNonLinearAd(GfpNonLinearAdView.ContainerType containerType);
}
