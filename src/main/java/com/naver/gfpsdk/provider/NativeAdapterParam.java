package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.GfpNativeAdOptions;

/**
 * What a native ad request asks of the adapters.
 */
public final class NativeAdapterParam {
    private final GfpNativeAdOptions nativeAdOptions;

    public NativeAdapterParam(@NonNull GfpNativeAdOptions nativeAdOptions) {
        this.nativeAdOptions = nativeAdOptions;
    }

    public GfpNativeAdOptions getNativeAdOptions() {
        return nativeAdOptions;
    }
}
