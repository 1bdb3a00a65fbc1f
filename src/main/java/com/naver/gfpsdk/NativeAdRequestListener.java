/*
 * Both outcomes pass the loader that made the request, so a listener shared by several loaders can
 * tell their requests apart.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.model.GfpError;

/**
 * How a GfpNativeAdLoader request ended.
 */
public interface NativeAdRequestListener {
    void onSuccessToLoad(@NonNull GfpNativeAdLoader loader, @NonNull GfpNativeAd nativeAd);

    void onFailedToLoad(@NonNull GfpNativeAdLoader loader, @NonNull GfpError error);
}
