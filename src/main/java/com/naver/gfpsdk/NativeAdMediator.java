/*
 * Native-ad mediator that connects the generic AdMediator flow to a GfpNativeAdImpl. It supplies
 * the native request timeout, hands each picked adapter the native options with this object as its
 * listener, and turns adapter callbacks into calls on the native ad. A load error moves on through
 * processNextAd(), while a successful load empties the remaining waterfall and cancels the timeout
 * before delivering the mapped ad. Status logs from both the processor and the adapters go to
 * statusLogList and to the native ad.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.AdInfoModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.provider.GfpAdAdapter;
import com.naver.gfpsdk.provider.GfpNativeAdAdapter;
import com.naver.gfpsdk.provider.GfpNativeAdMapper;
import com.naver.gfpsdk.provider.NativeAdapterListener;
import com.naver.gfpsdk.provider.NativeAdapterParam;

import java.util.Set;

final class NativeAdMediator extends AdMediator<GfpNativeAdAdapter, NativeAdapterParam> implements NativeAdapterListener {
    private static final String LOG_TAG = NativeAdMediator.class.getSimpleName();
    private final GfpNativeAdImpl nativeAdImpl;
    @VisibleForTesting
    GfpNativeAdOptions nativeAdOptions;

    NativeAdMediator(@NonNull Context context, @NonNull AdParam adParam, @NonNull GfpNativeAdImpl nativeAdImpl) {
        super(context, adParam);
        this.nativeAdImpl = nativeAdImpl;
    }

    @Override
    void loadAd(@NonNull Set<Class<? extends GfpNativeAdAdapter>> adapterClasses, @NonNull NativeAdapterParam param) {
        // The options must be set before any adapter is picked, because onPickedAdapter passes
        // them to requestAd.
        this.nativeAdOptions = param.getNativeAdOptions();
        super.loadAd(adapterClasses, param);
    }

    @Override
    protected final long getRequestTimeout() {
        return adManager.getNativeAdRequestTimeout();
    }

    @Override
    public final void onAdImpression(@NonNull GfpNativeAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s onAdImpression", adapter.getClass().getSimpleName());
        nativeAdImpl.adImpression();
    }

    @Override
    public final void onAdClicked(@NonNull GfpNativeAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s onAdClicked", adapter.getClass().getSimpleName());
        nativeAdImpl.adClicked();
    }

    @Override
    public final void onLoadError(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpError adapterError) {
        String logFormat = "onLoadError: code[%d] subCode[%s] message[%s] adapter[%s]";
        GfpLogger.e(LOG_TAG, logFormat, adapterError.getErrorCode(), adapterError.getErrorSubCode(),
                adapterError.getErrorMessage(), adapter.getClass().getSimpleName());

        // One adapter's load error only advances the waterfall. The native ad is not told about
        // this error here.
        processNextAd();
    }

    @Override
    public final void onAdLoaded(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpNativeAdMapper adObject) {
        GfpLogger.d(LOG_TAG, "%s onAdLoaded", adapter.getClass().getSimpleName());
        // The queue is cleared and the timeout removed before success is delivered, so neither a
        // pending timeout nor another pick can follow a loaded ad.
        mediationProcessor.clearAdQueue();
        mediationProcessor.removeRequestTimeoutSetting();
        nativeAdImpl.successToLoad(adObject);
    }

    @Override
    public void onPickedAdapter(@NonNull GfpNativeAdAdapter adapter, @Nullable String pmpProviderName, @NonNull AdInfoModel adInfo, @NonNull EventReporter eventReporter) {
        super.onPickedAdapter(adapter, pmpProviderName, adInfo, eventReporter);
        // The adapter is started with this mediator as its listener, so its load, impression and
        // click callbacks return to the methods in this class.
        adapter.requestAd(context, adParam, adInfo, nativeAdOptions,
                eventReporter, this);
    }

    @Override
    protected final void onFailed(@NonNull GfpError gfpError) {
        GfpLogger.e(LOG_TAG, "onFailed: code[%d] subCode[%s] message[%s]", gfpError.getErrorCode(), gfpError.getErrorSubCode(), gfpError.getErrorMessage());
        nativeAdImpl.failedToLoad(gfpError);
    }

    @Override
    public void onStartError(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpError gfpError) {
        GfpLogger.e(LOG_TAG, "onStartError: code[%d] subCode[%s] message[%s] adapter[%s]", gfpError.getErrorCode(), gfpError.getErrorSubCode(), gfpError.getErrorMessage(), adapter.getClass().getSimpleName());
        // A start error is passed to the native ad as adError and does not advance the waterfall.
        nativeAdImpl.adError(gfpError);
    }

    @Override
    public void onChangedStatus(@NonNull MediationProcessor.CommonStatusLog statusLog) {
        this.statusLogList.add(statusLog);
        nativeAdImpl.changedStatus(statusLog);
    }

    @Override
    public void onChangedStatus(@NonNull GfpAdAdapter adapter, @NonNull GfpAdAdapter.CommonStatusLog statusLog) {
        this.statusLogList.add(statusLog);
        nativeAdImpl.changedStatus(statusLog);
    }

    @Override
    public void onSuccessToLog(String message) {
        nativeAdImpl.successToLog(message);
    }

    @Override
    public void onFailedToLog(String code, String message) {
        nativeAdImpl.failedToLog(code, message);
    }
}
