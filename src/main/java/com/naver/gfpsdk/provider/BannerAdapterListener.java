/*
 * Callback contract a banner adapter uses to report its outcome: a loaded view, size and metadata
 * changes, load or start failures, impressions and clicks, each tagged with the reporting adapter.
 */
package com.naver.gfpsdk.provider;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.model.GfpError;

import java.util.Map;

public interface BannerAdapterListener extends AdapterListener {

    /**
     * size is nullable; DfpBannerAdapter, for one, passes null when its view reports no size.
     */
    void onAdLoaded(@NonNull GfpBannerAdAdapter adapter, @NonNull View adView, @Nullable GfpBannerAdSize size);

    void onAdSizeChanged(@NonNull GfpBannerAdAdapter adapter, GfpBannerAdSize newSize);

    void onAdMetaChanged(@NonNull GfpBannerAdAdapter adapter, @NonNull Map<String, String> metaMap);

    void onLoadError(@NonNull GfpBannerAdAdapter adapter, @NonNull GfpError error);

    void onStartError(@NonNull GfpBannerAdAdapter adapter, @NonNull GfpError error);

    void onAdImpression(@NonNull GfpBannerAdAdapter adapter);

    void onAdClicked(@NonNull GfpBannerAdAdapter adapter);
}
