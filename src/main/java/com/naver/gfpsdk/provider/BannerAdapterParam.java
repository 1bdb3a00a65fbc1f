/*
 * Immutable holder for what a banner request passes to adapters: all fields are final and have no
 * setters. Layout and impression type are annotated non-null, while the native ad options are not.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.model.type.ActiveViewImpressionType;
import com.naver.gfpsdk.model.type.BannerViewLayoutType;

/**
 * What a banner slot asks of the adapters: layout, impression rule and native options.
 */
public final class BannerAdapterParam {
    private final BannerViewLayoutType layoutType;
    private final ActiveViewImpressionType activeViewImpressionType;
    /**
     * Not annotated, unlike the other two, so callers may pass null and users of
     * getNativeAdOptions should allow for it.
     */
    private final GfpNativeAdOptions nativeAdOptions;

    public BannerAdapterParam(@NonNull BannerViewLayoutType layoutType,
                              @NonNull ActiveViewImpressionType activeViewImpressionType,
                              GfpNativeAdOptions nativeAdOptions) {
        this.layoutType = layoutType;
        this.activeViewImpressionType = activeViewImpressionType;
        this.nativeAdOptions = nativeAdOptions;
    }

    public BannerViewLayoutType getLayoutType() {
        return layoutType;
    }

    public ActiveViewImpressionType getActiveViewImpressionType() {
        return activeViewImpressionType;
    }

    public GfpNativeAdOptions getNativeAdOptions() {
        return nativeAdOptions;
    }
}
