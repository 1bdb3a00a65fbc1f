/*
 * Tells the GFP provider registry which adapter classes serve banner, native and combined ads for
 * this provider, and that it has no separate initialization step.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;

public final class DfpProviderConfiguration implements ProviderConfiguration {

    @NonNull
    @Override
    public String getSdkVersion() {
        return "18.3.0";
    }

    @Override
    public final InitializationStatus getCurrentInitializationStatus() {
        // Reports that initialization is not supported, so callers get no initialization state to
        // wait on.
        return InitializationStatus.NOT_SUPPORT_INITIALIZATION;
    }

    @Override
    public final Class<? extends GfpBannerAdAdapter> getBannerAdAdapter() {
        return DfpBannerAdapter.class;
    }

    @Override
    public final Class<? extends GfpNativeAdAdapter> getNativeAdAdapter() {
        return DfpNativeAdapter.class;
    }

    @Override
    public final Class<? extends GfpVideoAdAdapter> getVideoAdAdapter() {
        // Null means this provider offers no video adapter.
        return null;
    }

    @Override
    public final Class<? extends GfpCombinedAdAdapter> getCombinedAdAdapter() {
        return DfpCombinedAdapter.class;
    }
}
