/*
 * Callbacks a video ad adapter uses to report loading, playback state changes and clicks. Each
 * passes the adapter itself. The two failure callbacks also carry a GfpError and separate load
 * failures from start failures.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.model.GfpError;

public interface VideoAdapterListener extends AdapterListener {
    void onAdLoaded(@NonNull GfpVideoAdAdapter adapter);

    void onLoadError(@NonNull GfpVideoAdAdapter adapter, @NonNull GfpError adapterError);

    void onStartError(@NonNull GfpVideoAdAdapter adapter, @NonNull GfpError adapterError);

    void onAdStarted(@NonNull GfpVideoAdAdapter adapter);

    void onAdPaused(@NonNull GfpVideoAdAdapter adapter);

    void onAdResumed(@NonNull GfpVideoAdAdapter adapter);

    void onAdCompleted(@NonNull GfpVideoAdAdapter adapter);

    void onAdSkipped(@NonNull GfpVideoAdAdapter adapter);

    void onAdClicked(@NonNull GfpVideoAdAdapter adapter);
}
