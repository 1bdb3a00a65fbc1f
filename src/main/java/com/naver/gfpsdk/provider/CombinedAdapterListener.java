/*
 * Callback contract for an adapter whose ad can arrive in either of two forms: as a ready banner
 * view with an optional size, or as a native-ad mapper; failures, impressions and clicks are
 * reported the same way for both forms.
 */
package com.naver.gfpsdk.provider;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.model.GfpError;

public interface CombinedAdapterListener extends AdapterListener {

    void onAdLoaded(@NonNull GfpCombinedAdAdapter adapter, @NonNull View adView, @Nullable GfpBannerAdSize size);

    void onAdLoaded(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpNativeAdMapper mapper);

    void onLoadError(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpError error);

    void onStartError(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpError error);

    void onAdImpression(@NonNull GfpCombinedAdAdapter adapter);

    void onAdClicked(@NonNull GfpCombinedAdAdapter adapter);

}
