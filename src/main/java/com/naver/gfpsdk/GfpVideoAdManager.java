/*
 * Manages one video ad at a time, which plays right away: it wraps a caller-supplied player and
 * container, asks a VideoAdMediator to run the registered video adapters, and forwards the results
 * to the app's listeners. loadAd tears down earlier work and then hands the mediator the player,
 * an inner UI container, the rendering settings and the placement type. The mediator reports back
 * through the package-private callbacks at the end; successToLoad stores the controller that later
 * drives start, pause, resume and the overlay methods. Until a load succeeds, or after destroy,
 * those playback methods do nothing and the controller-backed getters return null.
 */
package com.naver.gfpsdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.LinearAdType;
import com.naver.gfpsdk.provider.AdVideoPlayer;
import com.naver.gfpsdk.provider.AdVideoPlayerController;
import com.naver.gfpsdk.provider.VideoAdapterParam;

import java.util.Collections;
import java.util.List;

/**
 * 바로보기 방식으로, 광고 요청 및 광고 관리를 담당하는 클래스입니다.
 *
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class GfpVideoAdManager implements GfpVideoAd {
    private static final String LOG_TAG = GfpVideoAdManager.class.getSimpleName();

    private final Context context;
    private AdParam adParam;

    @VisibleForTesting
    final AdVideoPlayer adVideoPlayer;
    // Built by the constructor and the only view this class adds to a container; setAdContainer
    // moves it between parents, and the adapters draw into it.
    @VisibleForTesting
    final FrameLayout uiContainer;
    @VisibleForTesting
    FrameLayout adContainer;

    @VisibleForTesting
    AdProviderManager adProviderManager;
    @VisibleForTesting
    VideoAdMediator adMediator;
    // Set by successToLoad and cleared by destroy; while it is null, every playback call is
    // skipped.
    private AdVideoPlayerController videoPlayerController;
    private GfpVideoAdQoeInfo adQoeInfo;
    // Refreshed only when successToLoad gets a non-null controller, so a load without a controller
    // keeps the previous value.
    private NonLinearAdInfo nonLinearAdInfo;

    @VisibleForTesting
    VideoAdListener adListener;
    @VisibleForTesting
    GfpVideoAdQoeListener qoeListener;
    @VisibleForTesting
    StatusLogListener statusLogListener;
    @VisibleForTesting
    EventUrlLogListener eventUrlLogListener;
    @VisibleForTesting
    OnStartListener startListener;
    @VisibleForTesting
    VideoAdRenderingSettings renderingSettings;

    // Placement type given to the adapters and written into the QoE info as its enum name, for
    // example "PRE_ROLL" when the public constructor is used.
    @VisibleForTesting
    LinearAdType linearAdType = LinearAdType.PRE_ROLL;
    // Stays 0 unless the package-private constructor sets it; it is only read back by
    // getTimeOffsetMillis.
    @VisibleForTesting
    long playTimeOffsetMillis;
    // Only stored and returned here; nothing in this class acts on it.
    @VisibleForTesting
    long noticeDurationMillis;


    public GfpVideoAdManager(@NonNull Context context,
                             @NonNull AdParam adParam,
                             @NonNull AdVideoPlayer adVideoPlayer,
                             @NonNull FrameLayout adContainer) {
        this.context = context;
        this.adParam = adParam;
        this.adVideoPlayer = adVideoPlayer;
        this.adContainer = adContainer;
        this.uiContainer = new FrameLayout(context);
        // -1 is MATCH_PARENT, so the UI layer fills the caller's container in both directions.
        this.adContainer.addView(uiContainer, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER_VERTICAL));
        adProviderManager = AdProviderManager.getInstance();
    }

    /* package */ GfpVideoAdManager(@NonNull Context context,
                                    @NonNull AdParam adParam,
                                    @NonNull AdVideoPlayer adVideoPlayer,
                                    @NonNull FrameLayout adContainer,
                                    @NonNull LinearAdType linearAdType,
                                    long playTimeOffsetMillis) {
        // Runs the public constructor first, so the UI container is already attached before the
        // placement fields are overwritten.
        this(context, adParam, adVideoPlayer, adContainer);
        this.linearAdType = linearAdType;
        this.playTimeOffsetMillis = playTimeOffsetMillis;
    }

    @Override
    public AdParam getAdParam() {
        return adParam;
    }

    @Override
    public String getAdProviderName() {
        // Null and, in getErrorList, an empty list until loadAd has created the mediator.
        return adMediator != null ? adMediator.getAdProviderName() : null;
    }

    @Override
    public GfpVideoAdQoeInfo getAdQoeInfo() {
        return adQoeInfo;
    }

    @Override
    public List<GfpError> getErrorList() {
        return adMediator != null ? adMediator.getErrorList() : Collections.<GfpError>emptyList();
    }

    @Override
    public String getLoudnessInfo() {
        return videoPlayerController != null ? videoPlayerController.getLoudnessInfo() : null;
    }

    @Override
    public NonLinearAdInfo getNonLinearAdInfo() {
        return nonLinearAdInfo;
    }

    @Override
    public long getNoticeDurationMillis() {
        return noticeDurationMillis;
    }

    @Override
    public long getTimeOffsetMillis() {
        return playTimeOffsetMillis;
    }

    @Override
    public VideoMediaInfo getVideoMediaInfo() {
        return videoPlayerController != null ? videoPlayerController.getVideoMediaInfo() : null;
    }

    @Override
    public void hideOverlayUi() {
        if (videoPlayerController != null) videoPlayerController.hideOverlayUi();
    }

    @Override
    public void pause() {
        if (videoPlayerController != null) videoPlayerController.pause();
    }

    @Override
    public void resume() {
        if (videoPlayerController != null) videoPlayerController.resume();
    }

    @Override
    public void showOverlayUi() {
        if (videoPlayerController != null) videoPlayerController.showOverlayUi();
    }

    @Override
    public void start(boolean doauto) {
        // The start listener hears every call, including doauto = false, before any playback
        // check.
        if (startListener != null) startListener.onStart(doauto);

        // Playback starts only when a load has succeeded and doauto is true; the other three cases
        // are just logged.
        if (videoPlayerController != null && doauto) {
            videoPlayerController.start();
        } else {
            GfpLogger.d(LOG_TAG, "start - 'videoPlayerController != null' is " + (videoPlayerController != null) + ", enabled = " + doauto);
        }
    }

    @Override
    public void showNonLinearAd(GfpNonLinearAdView.ContainerType containerType) {
        // Both the info and its view must exist; either being null logs a warning and shows
        // nothing.
        if (nonLinearAdInfo == null) {
            GfpLogger.w(LOG_TAG, "nonLinearAdInfo is null.");
            return;
        }

        GfpNonLinearAdView adView = nonLinearAdInfo.getView();
        if (adView == null) {
            GfpLogger.w(LOG_TAG, "GfpNonLinearAdView is null.");
            return;
        }

        adView.show(containerType);
    }

    public void setAdListener(VideoAdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdParam(@NonNull AdParam adParam) {
        this.adParam = adParam;
    }

    /**
     * 광고가 표시되는 view 의 상위 컨테이너를 변경하는 메소드입니다.
     * 기존 컨테이너에서 광고 UI 를 떼어내고, 새 컨테이너가 있으면 그곳에 붙입니다.
     *
     * @param container 광고가 표시되는 view 의 상위 컨테이너
     */
    public void setAdContainer(FrameLayout container) {
        // Passing the current container does nothing, which avoids detaching and re-adding the UI
        // layer.
        if (adContainer == container) return;

        // The UI layer must leave its old parent before addView, because a view can have only one
        // parent.
        if (adContainer != null) adContainer.removeView(uiContainer);
        adContainer = container;

        // With a null container the UI layer stays detached until a non-null one is set.
        if (adContainer != null) {
            adContainer.addView(uiContainer, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER_VERTICAL));
        }
    }

    public void setNoticeDurationMillis(long duration) {
        noticeDurationMillis = duration;
    }

    public void setQoeListener(GfpVideoAdQoeListener qoeListener) {
        this.qoeListener = qoeListener;
    }

    public void setRenderingSettings(VideoAdRenderingSettings settings) {
        this.renderingSettings = settings;
    }

    public void loadAd() {
        // Clears the previous mediator's work and controller first, so callbacks from the old load
        // do not overlap the new one.
        destroy();

        // The mediator is created once, with the AdParam held at that moment, and reused by later
        // loads.
        if (adMediator == null) {
            adMediator = new VideoAdMediator(context, adParam, this);
        }

        // getRenderingSettings guarantees the adapters never receive null settings.
        adMediator.loadAd(adProviderManager.getVideoAdAdapters(), new VideoAdapterParam(adVideoPlayer, uiContainer, getRenderingSettings(), linearAdType));
    }

    public void destroy() {
        if (adMediator != null) adMediator.destroy();
        // Only the controller is cleared; the mediator object is kept so loadAd can reuse it.
        if (videoPlayerController != null) videoPlayerController = null;
    }

    /* package */ void setEventUrlLogListener(EventUrlLogListener listener) {
        this.eventUrlLogListener = listener;
    }

    /* package */ void setOnStartListener(@NonNull OnStartListener listener) {
        this.startListener = listener;
    }

    /* package */ void setStatusLogListener(StatusLogListener listener) {
        statusLogListener = listener;
    }


    @VisibleForTesting
    VideoAdRenderingSettings getRenderingSettings() {
        // Creates default settings on first use; the same object is then kept and passed to every
        // later load.
        if (renderingSettings == null) renderingSettings = new VideoAdRenderingSettings();

        return renderingSettings;
    }

    void adClicked(GfpVideoAdQoeInfo qoe) {
        GfpLogger.d(LOG_TAG, "adClicked");

        // The public listener is called before the QoE listener, and the same order holds for
        // completion, start, errors and load.
        if (adListener != null) adListener.onAdClicked(GfpVideoAdManager.this);
        if (qoeListener != null) qoeListener.onAdClicked(qoe);
    }

    void adCompleted(GfpVideoAdQoeInfo qoe) {
        GfpLogger.d(LOG_TAG, "adCompleted");

        if (adListener != null) adListener.onAdCompleted(GfpVideoAdManager.this);
        if (qoeListener != null) qoeListener.onAdCompleted(qoe);
    }

    void adError(GfpError error) {
        GfpLogger.e(LOG_TAG, "adError: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        if (adListener != null) adListener.onError(GfpVideoAdManager.this, error);
        if (qoeListener != null) qoeListener.onError(error);
    }

    void adPaused(GfpVideoAdQoeInfo qoe) {
        GfpLogger.d(LOG_TAG, "adPaused");

        // Pause, resume and skip reach only the QoE listener.
        if (qoeListener != null) qoeListener.onAdPaused(qoe);
    }

    void adResumed(GfpVideoAdQoeInfo qoe) {
        GfpLogger.d(LOG_TAG, "adResumed");

        if (qoeListener != null) qoeListener.onAdResumed(qoe);
    }

    void adSkipped(GfpVideoAdQoeInfo qoe) {
        GfpLogger.d(LOG_TAG, "adSkipped");

        if (qoeListener != null) qoeListener.onAdSkipped(qoe);
    }

    void adStarted(GfpVideoAdQoeInfo qoe) {
        GfpLogger.d(LOG_TAG, "adStarted");

        if (adListener != null) adListener.onAdStarted(GfpVideoAdManager.this);
        if (qoeListener != null) qoeListener.onAdStarted(qoe);
    }

    void failedToLoad(GfpError error) {
        GfpLogger.e(LOG_TAG, "failedToLoad: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        // A load failure reaches the same onError callbacks as a playback error, so listeners
        // cannot tell them apart by method.
        if (adListener != null) adListener.onError(GfpVideoAdManager.this, error);
        if (qoeListener != null) qoeListener.onError(error);
    }

    void failedToLog(String eventUrl, String reason) {
        if (eventUrlLogListener != null) eventUrlLogListener.onFailedToLogEvent(eventUrl, reason);
    }

    void successToLoad(AdVideoPlayerController controller, GfpVideoAdQoeInfo qoe) {
        GfpLogger.d(LOG_TAG, "successToLoad");

        videoPlayerController = controller;
        // Non-linear info comes from the new controller at load time, so showNonLinearAd works
        // only after this point.
        if (videoPlayerController != null) nonLinearAdInfo = videoPlayerController.getNonLinearAdInfo();

        if (qoe != null) {
            // Tags the QoE info with the placement before storing it; a null QoE leaves the
            // earlier stored value in place and is passed to the listener as null.
            qoe.setPlacementType(linearAdType.name());
            adQoeInfo = qoe;
        }

        if (adListener != null) adListener.onAdLoaded(GfpVideoAdManager.this);
        if (qoeListener != null) qoeListener.onAdLoaded(qoe);
    }

    void successToLog(String eventUrl) {
        if (eventUrlLogListener != null) eventUrlLogListener.onSuccessToLogEvent(eventUrl);
    }

    void changedStatus(StatusLog log) {
        if (statusLogListener != null) statusLogListener.onChangedStatusLog(log);
    }

    interface OnStartListener {
        void onStart(boolean doauto);
    }
}
