/*
 * Base for video ad adapters: requestAd stores the caller's context, ad info, player, UI
 * container, rendering settings, linear type, event reporter and listener in fields, then starts
 * the inherited request with the ad's timeout. Subclasses report playback through the final ad*
 * methods. Each of these checks isActive(), records a status log entry, fires the matching event
 * through eventReporter where there is one, and forwards to the listener. adError decides between
 * load-error and start-error handling from the current major status, so the order of adLoaded and
 * adRequestedToStart calls determines how a later error is classified.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.EventReporter;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.GfpVideoAdQoeInfo;
import com.naver.gfpsdk.VideoAdRenderingSettings;
import com.naver.gfpsdk.model.AdInfoModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.LinearAdType;

/**
 * 영상광고 어댑터 상위 추상 클래스.
 */
public abstract class GfpVideoAdAdapter extends GfpAdAdapter<VideoAdapterListener> {

    private static final String LOG_TAG = GfpVideoAdAdapter.class.getSimpleName();

    /**
     * Status names recorded by saveVideoStatusLog for player-state changes, which, unlike the
     * other ad* events, go through the video status path rather than saveStatusLog.
     */
    @VisibleForTesting static final String PAUSED = "PAUSED";
    @VisibleForTesting static final String RESUMED = "RESUMED";
    @VisibleForTesting static final String SKIPPED = "SKIPPED";
    @VisibleForTesting static final String COMPLETED = "COMPLETED";

    // Parameters
    protected Context context;
    protected AdParam adParam;
    protected AdInfoModel adInfo;
    protected AdVideoPlayer adVideoPlayer;
    protected FrameLayout adUiContainer;
    protected VideoAdRenderingSettings renderingSettings;
    protected LinearAdType linearAdType;
    protected EventReporter eventReporter;

    /**
     * Set by requestAd and cleared by destroy, so it is null before the first request and after
     * destruction.
     */
    @VisibleForTesting
    VideoAdapterListener adapterListener;

    @VisibleForTesting
    @NonNull
    @Override
    final VideoAdapterListener getAdapterListener() {
        // When no listener is set, a listener whose callbacks all do nothing is created and kept.
        // Every ad* method can then call getAdapterListener() without a null check, including
        // after destroy().
        if (adapterListener == null) {
            adapterListener = new VideoAdapterListener() {
                @Override
                public void onLoadError(@NonNull GfpVideoAdAdapter adapter, @NonNull GfpError error) {

                }

                @Override
                public void onAdLoaded(@NonNull GfpVideoAdAdapter adapter) {

                }

                @Override
                public void onAdStarted(@NonNull GfpVideoAdAdapter adapter) {

                }

                @Override
                public void onAdPaused(@NonNull GfpVideoAdAdapter adapter) {

                }

                @Override
                public void onAdResumed(@NonNull GfpVideoAdAdapter adapter) {

                }

                @Override
                public void onAdSkipped(@NonNull GfpVideoAdAdapter adapter) {

                }

                @Override
                public void onAdCompleted(@NonNull GfpVideoAdAdapter adapter) {

                }

                @Override
                public void onStartError(@NonNull GfpVideoAdAdapter adapter, @NonNull GfpError error) {

                }

                @Override
                public void onAdClicked(@NonNull GfpVideoAdAdapter adapter) {

                }

                @Override
                public void onChangedStatus(@NonNull GfpAdAdapter adapter, @NonNull GfpAdAdapter.CommonStatusLog log) {

                }
            };
        }

        return adapterListener;
    }

    /**
     * 광고요청.
     */
    public final void requestAd(@NonNull Context context,
                                @NonNull AdParam adParam,
                                @NonNull AdInfoModel adInfo,
                                @NonNull AdVideoPlayer adVideoPlayer,
                                @NonNull FrameLayout adUiContainer,
                                @NonNull VideoAdRenderingSettings renderingSettings,
                                @NonNull LinearAdType linearAdType,
                                @NonNull EventReporter eventReporter,
                                @NonNull VideoAdapterListener adapterListener) {
        this.context = context;
        this.adParam = adParam;
        this.adInfo = adInfo;
        this.adVideoPlayer = adVideoPlayer;
        this.adUiContainer = adUiContainer;
        this.renderingSettings = renderingSettings;
        this.linearAdType = linearAdType;
        this.eventReporter = eventReporter;
        this.adapterListener = adapterListener;
        // The fields are assigned before the request starts, so the request runs against this
        // call's values. The timeout is read from the ad info just stored.
        internalRequestAd(this.adInfo.getTimeout());
    }

    public abstract AdVideoPlayerController getPlayerController();

    public abstract GfpVideoAdQoeInfo getQoeInfo();

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////// Common state
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    @CallSuper
    public void destroy() {
        // The base teardown runs first and the listener is dropped afterwards; a later
        // getAdapterListener() call gets a fresh do-nothing listener instead of the caller's.
        super.destroy();
        adapterListener = null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////// AdEvent
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 광고요청 시작.
     */
    protected final void adRequested() {
        GfpLogger.d(LOG_TAG, "adRequested");
        if (isActive()) {
            // A plain status log, not a major one, so the major status that adError switches on
            // does not change here.
            saveStatusLog("REQUESTED");
        }
    }

    /**
     * 광고시작 실행.
     */
    protected final void adRequestedToStart() {
        GfpLogger.d(LOG_TAG, "adRequestedToStart");
        if (isActive()) {
            // Sets the major status to RENDERED. From this point an error is reported as a start
            // error instead of a load error.
            saveMajorStatusLog("RENDERED");
        }
    }

    /**
     * 광고 로딩 완료.
     */
    protected final void adLoaded() {
        GfpLogger.d(LOG_TAG, "adLoaded");
        if (isActive()) {
            // Sets the major status to LOADED, then fires the acknowledged-impression event with
            // its elapsed time before telling the listener.
            saveMajorStatusLog("LOADED");

            eventReporter.fireAckImpEvent(CreativeType.VIDEO, null, getAckImpressionTimeMillis());
            getAdapterListener().onAdLoaded(this);
        }
    }

    /**
     * 광고 에러. 현재 상태에 따라 로딩 실패 또는 시작 실패로 처리한다.
     */
    @Override
    protected final void adError(@NonNull GfpError error) {
        GfpLogger.e(LOG_TAG, "adError: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(),
                error.getErrorSubCode(),
                error.getErrorMessage());

        // adError does not check isActive(). The major status alone decides what happens, and a
        // DESTROYED status makes the call do nothing beyond the log line.
        final String currentMajorStatus = getCurrentMajorStatus();

        // PICKED or LOADED means loading never reached rendering, so the error takes the load
        // path. RENDERED takes the start path. For example, an error after adRequestedToStart()
        // has run fires fireStartErrorEvent and onStartError. Any status not listed is ignored.
        switch (currentMajorStatus) {
            case "PICKED":
            case "LOADED":
                saveErrorStatusLog("OCCURRED_LOAD_ERROR", error);

                // Only the load path cancels the timeout set up for the request; the start path
                // leaves it alone.
                removeTimeoutSetting();

                eventReporter.fireLoadErrorEvent(getLoadErrorTimeMillis(), error);

                getAdapterListener().onLoadError(this, error);
                break;
            case "RENDERED":
                saveErrorStatusLog("OCCURRED_START_ERROR", error);

                eventReporter.fireStartErrorEvent(getStartErrorTimeMillis(), error);

                getAdapterListener().onStartError(this, error);
                break;
            case "DESTROYED":
            default:
                break;
        }
    }

    /**
     * 광고 재생 시작.
     */
    protected final void adStarted() {
        GfpLogger.d(LOG_TAG, "adStarted");
        if (isActive()) {
            // The impression is a plain status log, so the major status stays RENDERED and any
            // later error is still handled as a start error.
            saveStatusLog("OCCURRED_RENDERED_IMPRESSION");

            eventReporter.fireRenderedImpressionEvent(CreativeType.VIDEO, null);
            getAdapterListener().onAdStarted(this);
        }
    }

    /**
     * 광고 재생 일시정지.
     */
    protected final void adPaused() {
        GfpLogger.d(LOG_TAG, "adPaused");
        if (isActive()) {
            saveVideoStatusLog(PAUSED);
            getAdapterListener().onAdPaused(this);
        }
    }

    /**
     * 광고 재생 재개.
     */
    protected final void adResumed() {
        GfpLogger.d(LOG_TAG, "adResumed");
        if (isActive()) {
            saveVideoStatusLog(RESUMED);
            getAdapterListener().onAdResumed(this);
        }
    }

    /**
     * 광고 SKIP.
     */
    protected final void adSkipped() {
        GfpLogger.d(LOG_TAG, "adSkipped");
        if (isActive()) {
            saveVideoStatusLog(SKIPPED);
            getAdapterListener().onAdSkipped(this);
        }
    }

    /**
     * Fires the viewable-impression event but, unlike the other events, makes no listener
     * callback.
     */
    protected final void adViewableImpression() {
        GfpLogger.d(LOG_TAG, "adViewableImpression");
        if (isActive()) {
            saveStatusLog("OCCURRED_VIEWABLE_IMPRESSION");
            eventReporter.fireViewableImpressionEvent(CreativeType.VIDEO, null);
        }
    }

    /**
     * 광고 재생 완료.
     */
    protected final void adCompleted() {
        GfpLogger.d(LOG_TAG, "adCompleted");
        if (isActive()) {
            saveVideoStatusLog(COMPLETED);
            getAdapterListener().onAdCompleted(this);
        }
    }

    /**
     * 광고 클릭.
     */
    protected final void adClicked() {
        GfpLogger.d(LOG_TAG, "adClicked");
        if (isActive()) {
            saveStatusLog("CLICKED");

            eventReporter.fireClickEvent(CreativeType.VIDEO, null);
            getAdapterListener().onAdClicked(this);
        }
    }

    /**
     * AdvideoPlayer 상태값을 statusLogList에 저장한다.
     *
     * @param status     영상광고 Status 값. ex) PAUSED, RESUMED ...
     */
    @VisibleForTesting
    void saveVideoStatusLog(String status) {
        // The log's source is the runtime subclass's simple name, not this base class. The entry
        // is appended to the inherited statusLogList and also passed to onChangedStatus. This
        // method does not check isActive() itself, because its callers do that first.
        final CommonStatusLog videoStatusLog = new CommonStatusLog(status, this.getClass().getSimpleName());

        statusLogList.add(videoStatusLog);
        getAdapterListener().onChangedStatus(this, videoStatusLog);
    }
}
