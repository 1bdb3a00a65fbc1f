/*
 * Callbacks a banner placement sends to the app. A load can end with either a banner or a native
 * ad, which is why there are two onAdLoaded overloads.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.model.GfpError;

import java.util.Map;

@SuppressWarnings("unused")
public interface BannerAdListener {

    void onAdClicked(@NonNull GfpBannerAd bannerAd);

    void onAdImpression(@NonNull GfpBannerAd bannerAd);

    void onAdLoaded(@NonNull GfpBannerAd bannerAd);

    void onAdLoaded(@NonNull GfpNativeAd nativeAd);

    void onAdMetaChanged(@NonNull GfpBannerAd bannerAd, @NonNull Map<String, String> adMeta);

    void onAdSizeChanged(@NonNull GfpBannerAd bannerAd);

    void onError(@NonNull GfpBannerAd bannerAd, @NonNull GfpError error);
}
