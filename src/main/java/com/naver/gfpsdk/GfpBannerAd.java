package com.naver.gfpsdk;

import com.naver.gfpsdk.model.GfpError;

import java.util.List;

/**
 * A banner slot as the app sees it.
 */
public interface GfpBannerAd {
    void loadAd();

    void destroy();

    AdParam getAdParam();

    String getAdProviderName();

    GfpBannerAdSize getBannerAdSize();

    List<GfpError> getErrorList();
}
