/*
 * Describes the Audience Network provider to the GFP SDK: its SDK version, the adapter classes for
 * banner and native ads, and its initialization. Both the status query and initialize go through
 * the shared FanInitializer instance, the same one the native adapter uses before loading.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Exposes the Audience Network adapters. Video and combined ads have no adapter, so those getters
 * return null.
 */
public final class FanProviderConfiguration implements ProviderConfiguration {

    @NonNull
    @Override
    public String getSdkVersion() {
        return "5.6.0";
    }

    @Override
    public final Class<? extends GfpBannerAdAdapter> getBannerAdAdapter() {
        return FanBannerAdapter.class;
    }

    @Override
    public final Class<? extends GfpNativeAdAdapter> getNativeAdAdapter() {
        return FanNativeAdapter.class;
    }

    @Override
    public final Class<? extends GfpVideoAdAdapter> getVideoAdAdapter() {
        return null;
    }

    @Override
    public final Class<? extends GfpCombinedAdAdapter> getCombinedAdAdapter() {
        return null;
    }

    @Override
    public final ProviderConfiguration.InitializationStatus getCurrentInitializationStatus() {
        return FanInitializer.getInstance().getCurrentInitializationStatus();
    }

    @Override
    public final void initialize(@NonNull Context context) {
        // Starts initialization without reacting to its result; callers read the outcome through
        // getCurrentInitializationStatus.
        FanInitializer.getInstance().initialize(context, new FanInitializer.FanInitializedListener() {
            @Override
            public void onInitializeSuccess() {
                //NOOP
            }

            @Override
            public void onInitializeError(String message) {
                //NOOP
            }
        });
    }
}
