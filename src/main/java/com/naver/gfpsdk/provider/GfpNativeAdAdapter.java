/*
 * Abstract adapter whose subclasses load native ads only. requestAd stores the caller's context,
 * parameters, options, reporter and listener, then starts the inherited request with the ad's
 * timeout. The subclass reports progress through the final adLoaded, adError, adClicked and
 * view-tracking methods. Each of these except adError returns early once isActive() is false;
 * otherwise it records a status entry, fires an EventReporter event tagged NATIVE with no banner
 * size, and forwards to the listener. The major status moves to LOADED in adLoaded and to RENDERED
 * in startTrackingView, and adError uses it to tell load errors from start errors.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.EventReporter;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.model.AdInfoModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;

public abstract class GfpNativeAdAdapter extends GfpAdAdapter<NativeAdapterListener> {

    private static final String LOG_TAG = "GfpNativeAdAdapter";

    protected Context context;
    protected AdParam adParam;
    protected AdInfoModel adInfo;
    protected EventReporter eventReporter;
    protected GfpNativeAdOptions nativeAdOptions;

    @VisibleForTesting
    NativeAdapterListener adapterListener;

    protected final void adClicked() {
        GfpLogger.d(LOG_TAG, "adClicked");
        if (!isActive()) {
            return;
        }

        saveStatusLog("CLICKED");
        eventReporter.fireClickEvent(CreativeType.NATIVE, null);
        getAdapterListener().onAdClicked(this);
    }

    @Override
    protected final void adError(@NonNull GfpError error) {
        GfpLogger.e(LOG_TAG, "adError: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        // While PICKED or LOADED the failure counts as a load error and clears the pending
        // timeout; once startTrackingView has recorded RENDERED it counts as a start error. Other
        // statuses match no case, so the error is only logged. There is no isActive() check here.
        switch (getCurrentMajorStatus()) {
            case "PICKED":
            case "LOADED":
                saveErrorStatusLog("OCCURRED_LOAD_ERROR", error);
                removeTimeoutSetting();
                eventReporter.fireLoadErrorEvent(getLoadErrorTimeMillis(), error);
                getAdapterListener().onLoadError(this, error);
                break;
            case "RENDERED":
                saveErrorStatusLog("OCCURRED_START_ERROR", error);
                eventReporter.fireStartErrorEvent(getStartErrorTimeMillis(), error);
                getAdapterListener().onStartError(this, error);
                break;
        }
    }

    protected final void adLoaded(GfpNativeAdMapper nativeAdMapper) {
        GfpLogger.d(LOG_TAG, "adLoaded");
        if (!isActive()) {
            return;
        }

        // Only LOADED is recorded; RENDERED waits for startTrackingView, so an error in between is
        // still reported as a load error.
        saveMajorStatusLog("LOADED");
        eventReporter.fireAckImpEvent(CreativeType.NATIVE, null, getAckImpressionTimeMillis());
        getAdapterListener().onAdLoaded(this, nativeAdMapper);
    }

    protected final void adRenderedImpression() {
        GfpLogger.d(LOG_TAG, "adRenderedImpression");
        if (!isActive()) {
            return;
        }

        saveStatusLog("OCCURRED_RENDERED_IMPRESSION");
        eventReporter.fireRenderedImpressionEvent(CreativeType.NATIVE, null);
        // Unlike adViewableImpression, this also notifies the listener through onAdImpression.
        getAdapterListener().onAdImpression(this);
    }

    protected final void adRequested() {
        GfpLogger.d(LOG_TAG, "adRequested");
        if (!isActive()) {
            return;
        }

        saveStatusLog("REQUESTED");
    }

    @VisibleForTesting
    void adViewableImpression() {
        GfpLogger.d(LOG_TAG, "adViewableImpression");
        if (!isActive()) {
            return;
        }

        saveStatusLog("OCCURRED_VIEWABLE_IMPRESSION");
        eventReporter.fireViewableImpressionEvent(CreativeType.NATIVE, null);
    }

    /**
     * Subclasses may override this method to clear their resources.
     */
    @CallSuper
    @Override
    public void destroy() {
        super.destroy();
        // After the superclass tears down, dropping the listener sends later callbacks to the
        // no-op from getAdapterListener().
        adapterListener = null;
    }

    @Override
    @VisibleForTesting
    final NativeAdapterListener getAdapterListener() {
        // Lazily installs a listener whose methods do nothing, so callbacks reached before
        // requestAd() or after destroy() do not dereference null; requestAd() replaces it with the
        // real listener.
        if (adapterListener == null) {
            adapterListener = new NativeAdapterListener() {
                @Override
                public void onAdClicked(@NonNull GfpNativeAdAdapter adapter) {

                }

                @Override
                public void onAdLoaded(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpNativeAdMapper nativeAdMapper) {

                }

                @Override
                public void onLoadError(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpError error) {

                }

                @Override
                public void onStartError(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpError error) {

                }

                @Override
                public void onAdImpression(@NonNull GfpNativeAdAdapter adapter) {

                }

                @Override
                public void onChangedStatus(@NonNull GfpAdAdapter adapter, @NonNull GfpAdAdapter.CommonStatusLog commonStatusLog) {

                }
            };
        }
        return adapterListener;
    }

    @Override
    protected final void onActiveView() {
        super.onActiveView();
        adViewableImpression();
    }

    /**
     * Stores the request parameters and starts the ad request.
     *
     * @param context                A Context of the application package.
     * @param adParam                An AdParam object.
     * @param adInfo                 An AdInfoModel object.
     * @param eventReporter          An EventReporter object fires all kinds of ad events.
     * @param nativeAdOptions        A GfpNativeAdOptions object.
     * @param nativeAdapterListener  A NativeAdapterListener object that notifies the results of the request.
     */
    public final void requestAd(@NonNull Context context, @NonNull AdParam adParam, @NonNull AdInfoModel adInfo,
                                @NonNull GfpNativeAdOptions nativeAdOptions,
                                @NonNull EventReporter eventReporter,
                                @NonNull NativeAdapterListener nativeAdapterListener) {
        // Every field is set before internalRequestAd, so code reached from that call can read
        // them.
        this.context = context;
        this.adParam = adParam;
        this.adInfo = adInfo;
        this.nativeAdOptions = nativeAdOptions;
        this.eventReporter = eventReporter;
        this.adapterListener = nativeAdapterListener;

        internalRequestAd(adInfo.getTimeout());
    }

    @VisibleForTesting
    static final String TRACKED_VIEW = "TRACKED_VIEW";
    @VisibleForTesting
    static final String UNTRACKED_VIEW = "UNTRACKED_VIEW";
    @VisibleForTesting
    void saveNativeStatusLog(String status) {
        CommonStatusLog commonSatisDetailLog = new CommonStatusLog(status, getClass().getSimpleName());
        statusLogList.add(commonSatisDetailLog);
        getAdapterListener().onChangedStatus(this, commonSatisDetailLog);
    }

    protected final void startTrackingView() {
        GfpLogger.d(LOG_TAG, "startTrackingView");
        if (isActive()) {
            saveMajorStatusLog("RENDERED");
        }
    }

    protected final void trackViewSuccess(@NonNull View view) {
        GfpLogger.d(LOG_TAG, "trackViewSuccess");
        if(isActive()) {
            // Once a viewable impression has been recorded, re-tracking is skipped: the monitor is
            // neither restarted nor logged.
            if (isAlreadyViewableImpression.get()) {
                return;
            }

            // The first call creates a monitor on the given view. Later calls stop the running
            // monitor before retargeting it, and both paths restart it below.
            if (viewLocationMonitor == null) {
                initViewLocationMonitor(view);
            } else {
                stopViewLocationMonitor();
                viewLocationMonitor.setTargetView(view);
            }

            startViewLocationMonitor();
            saveNativeStatusLog(TRACKED_VIEW);
        }
    }

    protected final void untrackView() {
        GfpLogger.d(LOG_TAG, "untrackView");
        if (isActive()) {
            // The monitor is stopped but kept, so a later trackViewSuccess retargets and restarts
            // it.
            stopViewLocationMonitor();
            saveNativeStatusLog(UNTRACKED_VIEW);
        }
    }
}
