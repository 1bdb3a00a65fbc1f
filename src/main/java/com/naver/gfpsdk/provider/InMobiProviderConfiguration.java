/*
 * Describes the InMobi provider to GFP. It reports a fixed SDK version string and takes its
 * initialization status from the InMobiInitializer singleton. It names the banner and native
 * adapter classes, and returns null for the video and combined adapters, so InMobi serves only
 * banner and native ads.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;

public final class InMobiProviderConfiguration implements ProviderConfiguration {

    @NonNull
    @Override
    public String getSdkVersion() {
        return "7.2.9";
    }

    @Override
    public final InitializationStatus getCurrentInitializationStatus() {
        return InMobiInitializer.getInstance().getCurrentInitializationStatus();
    }

    @Override
    public final Class<? extends GfpBannerAdAdapter> getBannerAdAdapter() {
        return InMobiBannerAdapter.class;
    }

    @Override
    public final Class<? extends GfpNativeAdAdapter> getNativeAdAdapter() {
        return InMobiNativeAdapter.class;
    }

    @Override
    public final Class<? extends GfpVideoAdAdapter> getVideoAdAdapter() {
        return null;
    }

    @Override
    public final Class<? extends GfpCombinedAdAdapter> getCombinedAdAdapter() {
        return null;
    }

}
