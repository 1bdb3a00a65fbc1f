/*
 * Describes the MoPub provider to the GFP SDK: the SDK version it reports, live initialization
 * status from the shared MoPubInitializer, and which adapter classes it offers.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MoPubProviderConfiguration
        implements ProviderConfiguration {
    @NonNull
    @Override
    public String getSdkVersion() {
        return "5.8.0";
    }

    @NonNull
    @Override
    public final InitializationStatus getCurrentInitializationStatus() {
        return MoPubInitializer.getInstance().getCurrentInitializationStatus();
    }

    @Nullable
    @Override
    public final java.lang.Class<? extends GfpNativeAdAdapter> getNativeAdAdapter() {
        return MoPubNativeAdapter.class;
    }

    @Nullable
    @Override
    public final java.lang.Class<? extends GfpCombinedAdAdapter> getCombinedAdAdapter() {
        // Combined and video formats have no MoPub adapter, so null is returned for both.
        return null;
    }

    @Nullable
    @Override
    public final java.lang.Class<? extends GfpBannerAdAdapter> getBannerAdAdapter() {
        return MoPubBannerAdapter.class;
    }

    @Nullable
    @Override
    public final java.lang.Class<? extends GfpVideoAdAdapter> getVideoAdAdapter() {
        return null;
    }
}
