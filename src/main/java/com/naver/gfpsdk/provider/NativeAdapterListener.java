/*
 * Callbacks a native adapter uses to report start errors, loaded ads with their mapper, load
 * errors, impressions and clicks to its owner, each passing the adapter itself.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.model.GfpError;

public interface NativeAdapterListener
        extends AdapterListener {
    void onStartError(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpError gfpError);

    void onAdLoaded(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpNativeAdMapper nativeAdMapper);

    void onLoadError(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpError gfpError);

    void onAdImpression(@NonNull GfpNativeAdAdapter adapter);

    void onAdClicked(@NonNull GfpNativeAdAdapter adapter);
}
