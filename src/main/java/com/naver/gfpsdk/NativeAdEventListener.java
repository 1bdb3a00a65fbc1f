/*
 * Each callback names the native ad it concerns, so one listener can serve several ads.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.model.GfpError;

/**
 * Events of a loaded native ad.
 */
public interface NativeAdEventListener {
    void onAdClicked(@NonNull GfpNativeAd nativeAd);

    void onAdImpression(@NonNull GfpNativeAd nativeAd);

    void onError(@NonNull GfpNativeAd nativeAd, @NonNull GfpError error);
}
