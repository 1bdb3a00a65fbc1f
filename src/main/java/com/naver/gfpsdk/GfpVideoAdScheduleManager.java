/*
 * Runs a schedule of video ad breaks across a piece of content. load checks the schedule
 * parameters, then a VideoAdScheduleProcessor fetches the schedule and calls adScheduleLoaded.
 * That callback builds a VideoAdBreakProcessor from the current container, settings and listeners
 * and starts it. The break processor reports back through the package-private callbacks, which
 * forward to the ad listener or the schedule listener. Container, reminder-text and rendering
 * settings are stored and also pushed to a live break processor, while the QoE and event-URL
 * listeners take effect only when a break processor is built.
 */
package com.naver.gfpsdk;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.provider.AdVideoPlayer;
import com.naver.gfpsdk.util.StringUtils;

/**
 * 연속보기 방식으로, 광고 요청 및 광고 관리를 담당하는 클래스입니다.
 *
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GfpVideoAdScheduleManager {
    private static final String LOG_TAG = GfpVideoAdScheduleManager.class.getSimpleName();

    private final Context context;
    private final VideoAdScheduleParam adScheduleParam;
    private final AdParam adParam;
    private final AdVideoPlayer adVideoPlayer;

    @VisibleForTesting
    FrameLayout adContainer;

    @VisibleForTesting
    VideoAdBreakProcessor adBreakProcessor;
    @VisibleForTesting
    VideoAdScheduleProcessor adScheduleProcessor;

    @VisibleForTesting
    VideoAdScheduleListener adScheduleListener;
    @VisibleForTesting
    VideoAdListener adListener;
    @VisibleForTesting
    GfpVideoAdQoeListener qoeListener;
    @VisibleForTesting
    EventUrlLogListener eventUrlLogListener;

    @VisibleForTesting
    VideoAdRenderingSettings renderingSettings;
    @VisibleForTesting
    FrameLayout outerRemindTextAdViewContainer;
    @VisibleForTesting
    RemindTextAdViewAttributes remindTextAdViewAttributes;

    // Remembers a pause() that happens before any break processor exists, so the next one is
    // paused before it starts.
    @VisibleForTesting
    boolean isSchedulePaused;


    public GfpVideoAdScheduleManager(@NonNull Context context,
                                     @NonNull VideoAdScheduleParam adScheduleParam,
                                     @NonNull AdParam adParam,
                                     @NonNull AdVideoPlayer adVideoPlayer,
                                     @NonNull FrameLayout adContainer) {
        this.context = context;
        this.adScheduleParam = adScheduleParam;
        this.adParam = adParam;
        this.adVideoPlayer = adVideoPlayer;
        this.adContainer = adContainer;

        isSchedulePaused = false;
    }

    private void loadWithSchedule(@NonNull VideoAdSchedule schedule) {
        // Clears any running processors, then builds the break processor straight from the given
        // schedule without fetching one.
        destroy();

        adScheduleLoaded(schedule);
    }

    private void validateAdScheduleParam() throws InvalidVideoAdScheduleParamException {
        // A blank schedule id fails with the missing-id error type.
        if (StringUtils.isBlank(adScheduleParam.getAdScheduleId())) {
            throw new InvalidVideoAdScheduleParamException(
                    new GfpError(GfpErrorType.VIDEO_SCHEDULE_MISSING_AD_SCHEDULE_ID_ERROR, "GFP_MISSING_PARAM", "adScheduleId param is null"));
        }

        // A duration of 0 or less, for example 0, fails with the general parameter error type.
        if (adScheduleParam.getDuration() <= 0) {
            throw new InvalidVideoAdScheduleParamException(
                    new GfpError(GfpErrorType.VIDEO_SCHEDULE_PARAM_ERROR, "GFP_MISSING_PARAM", "content duration is invalid"));
        }
    }

    // Carries the GfpError from validation up to load, which passes it to the schedule listener.
    class InvalidVideoAdScheduleParamException extends Exception {
        private final GfpError error;

        InvalidVideoAdScheduleParamException(GfpError error) {
            this.error = error;
        }

        GfpError getError() {
            return error;
        }
    }

    void adClicked(GfpVideoAd videoAd) {
        if (adListener != null) adListener.onAdClicked(videoAd);
    }

    void adCompleted(GfpVideoAd videoAd) {
        if (adListener != null) adListener.onAdCompleted(videoAd);
    }

    void adError(GfpVideoAd videoAd, GfpError error) {
        if (adListener != null) adListener.onError(videoAd, error);
    }

    void adLoaded(GfpVideoAd videoAd) {
        if (adListener != null) adListener.onAdLoaded(videoAd);
    }

    void adNonLinearStartReady(GfpVideoAd videoAd) {
        if (adListener != null) adListener.onAdNonLinearStartReady(videoAd);
    }

    void adScheduleCompleted() {
        // Processors are torn down before the listener hears of completion, so a listener that
        // calls load starts from a clean state.
        destroy();

        if (adScheduleListener != null) adScheduleListener.onScheduleCompleted();
    }

    void adScheduleError(GfpError error) {
        GfpLogger.e(LOG_TAG, "adScheduleError: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        if (adScheduleListener != null) adScheduleListener.onError(error);
    }

    void adScheduleLoaded(VideoAdSchedule adSchedule) {
        GfpLogger.d(LOG_TAG, "adScheduleLoaded");

        // Takes the listeners and settings held right now; a later setQoeListener or
        // setEventUrlLogListener does not reach this processor.
        adBreakProcessor = new VideoAdBreakProcessor(context, adParam, adScheduleParam, adSchedule, adVideoPlayer, adContainer, renderingSettings, this);
        adBreakProcessor.setQoeListener(qoeListener);
        adBreakProcessor.setEventUrlLogListener(eventUrlLogListener);
        adBreakProcessor.setOuterRemindTextAdViewContainer(outerRemindTextAdViewContainer);
        adBreakProcessor.setOuterRemindTextAdViewAttributes(remindTextAdViewAttributes);

        // The pause goes in before start so that a schedule arriving while paused does not begin
        // playing its breaks.
        if (isSchedulePaused) {
            GfpLogger.d(LOG_TAG, "adBreakProcessor.pause()");
            adBreakProcessor.pause();
        }

        adBreakProcessor.start();

        // The schedule listener is told only after the break processor has started.
        if (adScheduleListener != null) adScheduleListener.onScheduleLoaded(adSchedule);
    }

    void adStartReady(GfpVideoAd videoAd) {
        if (adListener != null) adListener.onAdStartReady(videoAd);
    }

    void adStarted(GfpVideoAd videoAd) {
        if (adListener != null) adListener.onAdStarted(videoAd);
    }

    void contentPauseRequest() {
        if (adScheduleListener != null) adScheduleListener.onContentPauseRequest();
    }

    void contentResumeRequest() {
        if (adScheduleListener != null) adScheduleListener.onContentResumeRequest();
    }

    public void destroy() {
        // Both processors are destroyed and set to null, so the pass-through methods below do
        // nothing until the next schedule loads.
        if (adScheduleProcessor != null) {
            adScheduleProcessor.destroy();
            adScheduleProcessor = null;
        }

        if (adBreakProcessor != null) {
            adBreakProcessor.destroy();
            adBreakProcessor = null;
        }
    }

    public void hideLinearAdOverlayUi() {
        if (adBreakProcessor != null) adBreakProcessor.hideLinearAdOverlayUi();
    }

    public void hideNonLinearAdContainer() {
        if (adBreakProcessor != null) adBreakProcessor.hideNonLinearAds();
    }

    public void load() {
        GfpLogger.d(LOG_TAG, "load()");
        // Any earlier schedule is torn down before validation, even if the new parameters turn out
        // to be invalid.
        destroy();

        try {
            validateAdScheduleParam();
        } catch (InvalidVideoAdScheduleParamException ex) {
            // With a schedule listener set, an invalid parameter is reported and loading stops
            // here.
            if (adScheduleListener != null) {
                adScheduleListener.onError(ex.getError());
                return;
            }
        }

        // The schedule processor is built with this manager as its callback target;
        // adScheduleLoaded and adScheduleError are reached through it.
        if (adScheduleProcessor == null) {
            adScheduleProcessor = new VideoAdScheduleProcessor(adScheduleParam, this);
        }
        adScheduleProcessor.load();
    }

    public void pause() {
        GfpLogger.d(LOG_TAG, "pause()");

        // The flag is set even when no break processor exists yet, so adScheduleLoaded can apply
        // it later.
        isSchedulePaused = true;

        if (adBreakProcessor != null) {
            adBreakProcessor.pause();
        } else {
            GfpLogger.v(LOG_TAG, "pause() - adBreakProcessor is null");
        }
    }

    public void resume() {
        GfpLogger.d(LOG_TAG, "resume()");

        // Clearing the flag means the next break processor starts unpaused.
        isSchedulePaused = false;

        if (adBreakProcessor != null) adBreakProcessor.resume();
    }

    public void setAdListener(VideoAdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdScheduleListener(VideoAdScheduleListener adScheduleListener) {
        this.adScheduleListener = adScheduleListener;
    }

    /**
     * 광고가 표시되는 view 의 상위 컨테이너를 변경하는 메소드입니다.
     * 진행 중인 광고가 있으면 그 광고의 컨테이너도 함께 변경합니다.
     *
     * @param container 광고가 표시되는 view 의 상위 컨테이너
     */
    public void setAdContainer(FrameLayout container) {
        this.adContainer = container;
        // The stored container is used for later break processors; a running one is moved at once.
        if (adBreakProcessor != null) adBreakProcessor.setAdContainer(adContainer);
    }

    public void setOuterRemindTextAdViewAttributes(RemindTextAdViewAttributes attributes) {
        this.remindTextAdViewAttributes = attributes;
        if (adBreakProcessor != null) adBreakProcessor.setOuterRemindTextAdViewAttributes(attributes);
    }

    public void setOuterRemindTextAdViewContainer(FrameLayout container) {
        this.outerRemindTextAdViewContainer = container;
        if (adBreakProcessor != null) adBreakProcessor.setOuterRemindTextAdViewContainer(container);
    }

    public void setQoeListener(GfpVideoAdQoeListener qoeListener) {
        // Stored only; it is handed to a break processor when the next schedule loads.
        this.qoeListener = qoeListener;
    }

    public void setRenderingSettings(VideoAdRenderingSettings settings) {
        this.renderingSettings = settings;
        if (adBreakProcessor != null) adBreakProcessor.setRenderingSettings(settings);
    }

    public void showLinearAdOverlayUi() {
        if (adBreakProcessor != null) adBreakProcessor.showLinearAdOverlayUi();
    }

    public void showNonLinearAdContainer() {
        if (adBreakProcessor != null) adBreakProcessor.showNonLinearAds();
    }

    /* package */ void setEventUrlLogListener(EventUrlLogListener listener) {
        this.eventUrlLogListener = listener;
    }
}
