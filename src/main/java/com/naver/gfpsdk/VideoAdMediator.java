/*
 * Runs video ad mediation on top of AdMediator. loadAd stores the player, UI container, rendering
 * settings and linear ad type taken from the parameter, then hands the adapter set to the
 * superclass. Each adapter picked through onPickedAdapter is asked to request its ad with those
 * stored values and with this mediator as listener. Adapter callbacks are logged and forwarded to
 * the GfpVideoAdManager together with the adapter's QoE info. A per-adapter load error moves on to
 * the next candidate, while a successful load stops mediation and hands the player controller to
 * the manager.
 */
package com.naver.gfpsdk;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.AdInfoModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.LinearAdType;
import com.naver.gfpsdk.provider.AdVideoPlayer;
import com.naver.gfpsdk.provider.GfpAdAdapter;
import com.naver.gfpsdk.provider.GfpVideoAdAdapter;
import com.naver.gfpsdk.provider.VideoAdapterListener;
import com.naver.gfpsdk.provider.VideoAdapterParam;

import java.util.Set;

final class VideoAdMediator extends AdMediator<GfpVideoAdAdapter, VideoAdapterParam> implements VideoAdapterListener {

    private static final String LOG_TAG = VideoAdMediator.class.getSimpleName();

    /**
     * Receives every forwarded result; it is set once at construction and never replaced.
     */
    private final GfpVideoAdManager videoAdManager;

    /* VideoAdapterParam */
    @VisibleForTesting
    AdVideoPlayer adVideoPlayer;
    /**
     * This field and the fields next to it are copied from the VideoAdapterParam in loadAd and
     * read in onPickedAdapter, so they are null until loadAd has run.
     */
    @VisibleForTesting
    FrameLayout adUiContainer;
    @VisibleForTesting
    VideoAdRenderingSettings renderingSettings;
    @VisibleForTesting
    LinearAdType linearAdType;

    VideoAdMediator(@NonNull Context context,
                    @NonNull AdParam adParam,
                    @NonNull GfpVideoAdManager videoAdManager) {
        super(context, adParam);
        this.videoAdManager = videoAdManager;
    }

    @Override
    protected final long getRequestTimeout() {
        // The timeout comes from the inherited adManager's video-specific value, not from
        // videoAdManager.
        return adManager.getVideoAdRequestTimeout();
    }

    @Override
    void loadAd(@NonNull Set<Class<? extends GfpVideoAdAdapter>> adapterIdSet, @NonNull VideoAdapterParam videoAdapterParam) {
        // The four values are stored before super.loadAd so they are already in place when
        // onPickedAdapter passes them to requestAd.
        adVideoPlayer = videoAdapterParam.getAdVideoPlayer();
        adUiContainer = videoAdapterParam.getAdUiContainer();
        renderingSettings = videoAdapterParam.getRenderingSettings();
        linearAdType = videoAdapterParam.getLinearAdType();

        super.loadAd(adapterIdSet, videoAdapterParam);
    }

    @Override
    public final void onAdClicked(@NonNull GfpVideoAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s onAdClicked", adapter.getClass().getSimpleName());
        videoAdManager.adClicked(adapter.getQoeInfo());
    }

    @Override
    public final void onAdCompleted(@NonNull GfpVideoAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s onAdCompleted", adapter.getClass().getSimpleName());
        videoAdManager.adCompleted(adapter.getQoeInfo());
    }

    @Override
    public final void onAdLoaded(@NonNull GfpVideoAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s onAdLoaded", adapter.getClass().getSimpleName());
        // Clears the remaining queued adapters and removes the request timeout, so no further
        // adapter is tried and no timeout fires after a successful load. Only then are the player
        // controller and QoE info handed over.
        mediationProcessor.clearAdQueue();
        mediationProcessor.removeRequestTimeoutSetting();
        videoAdManager.successToLoad(adapter.getPlayerController(), adapter.getQoeInfo());
    }

    @Override
    public final void onAdPaused(@NonNull GfpVideoAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s onAdPaused", adapter.getClass().getSimpleName());
        videoAdManager.adPaused(adapter.getQoeInfo());
    }

    @Override
    public final void onAdResumed(@NonNull GfpVideoAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s onAdResumed", adapter.getClass().getSimpleName());
        videoAdManager.adResumed(adapter.getQoeInfo());
    }

    @Override
    public final void onAdSkipped(@NonNull GfpVideoAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s onAdSkipped", adapter.getClass().getSimpleName());
        videoAdManager.adSkipped(adapter.getQoeInfo());
    }

    @Override
    public final void onAdStarted(@NonNull GfpVideoAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s onAdStarted", adapter.getClass().getSimpleName());
        videoAdManager.adStarted(adapter.getQoeInfo());
    }

    @Override
    public void onChangedStatus(@NonNull MediationProcessor.CommonStatusLog statusLog) {
        // Both kinds of status log are handled the same way: they are appended to the inherited
        // statusLogList, then forwarded to the manager.
        statusLogList.add(statusLog);
        videoAdManager.changedStatus(statusLog);
    }

    @Override
    public void onChangedStatus(@NonNull GfpAdAdapter adapter, @NonNull GfpAdAdapter.CommonStatusLog statusLog) {
        statusLogList.add(statusLog);
        videoAdManager.changedStatus(statusLog);
    }

    @Override
    protected final void onFailed(@NonNull GfpError error) {
        GfpLogger.e(
                LOG_TAG,
                "onFailed: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(),
                error.getErrorSubCode(),
                error.getErrorMessage()
        );

        // Reports the failure of the whole mediation as failedToLoad, unlike onLoadError, which
        // only concerns one adapter.
        videoAdManager.failedToLoad(error);
    }

    @Override
    public void onFailedToLog(String errMsg, String qoe) {
        videoAdManager.failedToLog(errMsg, qoe);
    }

    @Override
    public final void onLoadError(@NonNull GfpVideoAdAdapter adapter, @NonNull GfpError error) {
        GfpLogger.e(
                LOG_TAG,
                "onLoadError: code[%d] subCode[%s] message[%s] adapter[%s]",
                error.getErrorCode(),
                error.getErrorSubCode(),
                error.getErrorMessage(),
                adapter.getClass().getSimpleName()
        );

        // A single adapter's load error is not reported to the manager; processNextAd continues
        // with the next candidate instead.
        processNextAd();
    }

    @Override
    public void onPickedAdapter(@NonNull GfpVideoAdAdapter videoAdAdapter,
                                @Nullable String additionalInfo,
                                @NonNull AdInfoModel adInfo,
                                @NonNull EventReporter eventReporter) {
        // The superclass runs first with the same arguments. Then requestAd receives the context
        // and adParam from the base class plus the four values stored by loadAd.
        super.onPickedAdapter(videoAdAdapter, additionalInfo, adInfo, eventReporter);

        videoAdAdapter.requestAd(
                context,
                adParam,
                adInfo,
                adVideoPlayer,
                adUiContainer,
                renderingSettings,
                linearAdType,
                eventReporter,
                this
        );
    }

    @Override
    public final void onStartError(@NonNull GfpVideoAdAdapter adapter, @NonNull GfpError error) {
        GfpLogger.e(
                LOG_TAG,
                "onStartError: code[%d] subCode[%s] message[%s] adapter[%s]",
                error.getErrorCode(),
                error.getErrorSubCode(),
                error.getErrorMessage(),
                adapter.getClass().getSimpleName()
        );

        // Start errors go to adError rather than failedToLoad, and they do not advance mediation
        // to another adapter.
        videoAdManager.adError(error);
    }

    @Override
    public void onSuccessToLog(String qoe) {
        videoAdManager.successToLog(qoe);
    }
}
