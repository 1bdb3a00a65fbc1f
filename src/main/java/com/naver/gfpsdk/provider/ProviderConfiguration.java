/*
 * Describes an ad provider to the SDK: the adapter class for each ad format, its SDK version
 * (which may be null) and its initialization state. initialize does nothing unless a provider
 * overrides it.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ProviderConfiguration {

    enum InitializationStatus {
        NOT_INITIALIZE_YET,
        INITIALIZING,
        INITIALIZED,
        /**
         * Used when Provider doesn't support an initialization step.
         */
        NOT_SUPPORT_INITIALIZATION
    }

    Class<? extends GfpBannerAdAdapter> getBannerAdAdapter();

    @Nullable
    String getSdkVersion();

    Class<? extends GfpNativeAdAdapter> getNativeAdAdapter();

    Class<? extends GfpVideoAdAdapter> getVideoAdAdapter();

    Class<? extends GfpCombinedAdAdapter> getCombinedAdAdapter();

    default void initialize(@NonNull Context context) {
    }

    InitializationStatus getCurrentInitializationStatus();
}
