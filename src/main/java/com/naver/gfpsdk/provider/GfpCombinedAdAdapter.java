/*
 * Abstract adapter whose subclasses load either a banner view or a native ad from one request.
 * requestAd stores the caller's context, parameters, reporter and listener, then starts the
 * inherited request flow with the ad's timeout. The subclass later reports results through the
 * final adLoaded, adError, adClicked and view-tracking methods. Each of these except adError
 * returns early once isActive() is false; otherwise it records a status entry, fires the matching
 * EventReporter event and forwards to the listener. creativeType is set by whichever adLoaded
 * overload runs, decides whether a banner impression is counted on the first visible pixel, and is
 * reset by destroy().
 */
package com.naver.gfpsdk.provider;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.EventReporter;
import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.model.AdInfoModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.ActiveViewImpressionType;
import com.naver.gfpsdk.model.type.BannerViewLayoutType;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.GfpErrorType;

public abstract class GfpCombinedAdAdapter extends GfpAdAdapter<CombinedAdapterListener> {

    private static final String LOG_TAG = "GfpCombinedAdAdapter";

    protected Context context;
    protected AdParam adParam;
    protected AdInfoModel adInfo;
    protected BannerViewLayoutType bannerViewLayoutType;
    protected EventReporter eventReporter;
    protected GfpNativeAdOptions nativeAdOptions;

    protected CombinedAdapterListener adapterListener;
    /**
     * Starts as UNKNOWN, becomes BANNER or NATIVE only in the adLoaded overloads, and returns to
     * UNKNOWN in destroy(); events fired before a load report UNKNOWN.
     */
    @VisibleForTesting
    CreativeType creativeType = CreativeType.UNKNOWN;

    protected final void adClicked() {
        GfpLogger.d(LOG_TAG, "adClicked[%s]", getCreativeType());
        if (!isActive()) {
            return;
        }

        saveStatusLog("CLICKED");
        // getBannerAdSize() is asked for whatever the creative type, so a native creative's click
        // carries whatever the subclass returns there, possibly null.
        eventReporter.fireClickEvent(getCreativeType(), getBannerAdSize());
        getAdapterListener().onAdClicked(this);
    }

    @Override
    protected final void adError(@NonNull GfpError error) {
        GfpLogger.e(LOG_TAG, "adError: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        // The current major status picks the error kind: while PICKED or LOADED it is a load
        // error, which also clears the pending timeout; once RENDERED it is a start error. Any
        // other status matches no case, so the error is only logged. Unlike the other callbacks
        // there is no isActive() check here.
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

    protected final void adLoaded() {
        GfpLogger.d(LOG_TAG, "adLoaded[Banner]");
        if (!isActive()) {
            return;
        }

        creativeType = CreativeType.BANNER;
        // A missing view turns the load into a LOAD_NO_FILL_ERROR. The major status has not moved
        // to LOADED yet, so adError sees the status from before this call; with PICKED it takes
        // the load-error branch.
        if(getBannerAdView() == null) {
            GfpError error = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_NO_FILL", "Banner ad view is null.");
            adError(error);
            return;
        }

        // Banners have no separate render step: LOADED and RENDERED are recorded back to back, so
        // any adError after this point takes the start-error branch.
        saveMajorStatusLog("LOADED");
        saveMajorStatusLog("RENDERED");
        // Monitoring starts on the banner view itself; native ads start it only in
        // trackViewSuccess, once the subclass supplies the rendered view.
        initViewLocationMonitor(getBannerAdView());
        startViewLocationMonitor();
        eventReporter.fireAckImpEvent(creativeType, getBannerAdSize(), getAckImpressionTimeMillis());
        getAdapterListener().onAdLoaded(this, getBannerAdView(), getBannerAdSize());
    }

    protected final void adLoaded(GfpNativeAdMapper nativeAdMapper) {
        GfpLogger.d(LOG_TAG, "adLoaded[Native]");
        if (!isActive()) {
            return;
        }

        // Only LOADED is recorded; RENDERED waits for startTrackingView, so an error in between is
        // still a load error. The ack-impression event carries no banner size.
        creativeType = CreativeType.NATIVE;
        saveMajorStatusLog("LOADED");
        eventReporter.fireAckImpEvent(creativeType, null, getAckImpressionTimeMillis());
        getAdapterListener().onAdLoaded(this, nativeAdMapper);
    }

    /**
     * onImpress1px calls this only for banner creatives; other creative types reach it only if a
     * subclass calls it directly.
     */
    protected final void adRenderedImpression() {
        GfpLogger.d(LOG_TAG, "adRenderedImpression[%s]", getCreativeType());
        if (!isActive()) {
            return;
        }

        saveStatusLog("OCCURRED_RENDERED_IMPRESSION");
        eventReporter.fireRenderedImpressionEvent(getCreativeType(), getBannerAdSize());
        getAdapterListener().onAdImpression(this);
    }

    protected final void adRequested() {
        GfpLogger.d(LOG_TAG, "adRequested");
        if (!isActive()) {
            return;
        }

        saveStatusLog("REQUESTED");
    }

    /**
     * Records and fires the viewable impression but, unlike adRenderedImpression, does not notify
     * the listener; it is reached from onActiveView.
     */
    @VisibleForTesting
    void adViewableImpression() {
        GfpLogger.d(LOG_TAG, "adViewableImpression[%s]", getCreativeType());
        if (!isActive()) {
            return;
        }

        saveStatusLog("OCCURRED_VIEWABLE_IMPRESSION");
        eventReporter.fireViewableImpressionEvent(getCreativeType(), getBannerAdSize());
    }

    /**
     * Subclasses may override this method to clear their resources.
     */
    @CallSuper
    @Override
    public void destroy() {
        // The superclass tears down first. Dropping the listener makes later callbacks go to the
        // no-op from getAdapterListener(), and the UNKNOWN type stops onImpress1px from counting a
        // banner impression.
        super.destroy();
        adapterListener = null;
        creativeType = CreativeType.UNKNOWN;
    }

    @Override
    @VisibleForTesting
    final CombinedAdapterListener getAdapterListener() {
        // Lazily installs a listener whose methods do nothing, so callbacks reached before
        // requestAd() or after destroy() do not dereference null; requestAd() replaces it with the
        // real listener.
        if (adapterListener == null) {
            adapterListener = new CombinedAdapterListener() {
                @Override
                public void onAdClicked(@NonNull GfpCombinedAdAdapter adapter) {

                }

                @Override
                public void onAdLoaded(@NonNull GfpCombinedAdAdapter adapter, @NonNull View view, @Nullable GfpBannerAdSize bannerAdSize) {

                }

                @Override
                public void onAdLoaded(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpNativeAdMapper nativeAdMapper) {

                }

                @Override
                public void onLoadError(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpError error) {

                }

                @Override
                public void onStartError(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpError error) {

                }

                @Override
                public void onAdImpression(@NonNull GfpCombinedAdAdapter adapter) {

                }

                @Override
                public void onChangedStatus(@NonNull GfpAdAdapter adapter, @NonNull GfpAdAdapter.CommonStatusLog commonStatusLog) {

                }
            };
        }
        return adapterListener;
    }

    /**
     * May return null; the value is passed unchanged into the click, impression, ack and load
     * callbacks.
     */
    @Nullable
    protected abstract GfpBannerAdSize getBannerAdSize();

    @Nullable
    protected abstract View getBannerAdView();

    public final CreativeType getCreativeType() {
        return creativeType;
    }

    @Override
    protected final void onActiveView() {
        // The inherited active-view handling runs before the viewable impression is recorded.
        super.onActiveView();
        adViewableImpression();
    }

    @Override
    protected final void onImpress1px() {
        // Only banner creatives count the first visible pixel as a rendered impression.
        if (getCreativeType() == CreativeType.BANNER) {
            adRenderedImpression();
        }
    }

    /**
     * Stores the request parameters and starts the ad request.
     *
     * @param context                A Context of the application package.
     * @param adParam                An AdParam object.
     * @param adInfo                 An AdInfoModel object.
     * @param bannerViewLayoutType   A BannerViewLayoutType object.
     * @param impressionMeasurement  An ActiveViewImpressionType object.
     * @param eventReporter          An EventReporter object fires all kinds of ad events.
     * @param nativeAdOptions        A GfpNativeAdOptions object.
     * @param combinedAdapterListener A CombinedAdapterListener object that notifies the results of the request.
     */
    public final void requestAd(@NonNull Context context, @NonNull AdParam adParam, @NonNull AdInfoModel adInfo,
                                @NonNull BannerViewLayoutType bannerViewLayoutType,
                                @NonNull ActiveViewImpressionType impressionMeasurement,
                                @NonNull GfpNativeAdOptions nativeAdOptions,
                                @NonNull EventReporter eventReporter,
                                @NonNull CombinedAdapterListener combinedAdapterListener) {
        // Every field, including the inherited activeViewImpressionType, is set before
        // internalRequestAd, so code reached from that call can read them.
        this.context = context;
        this.adParam = adParam;
        this.adInfo = adInfo;
        this.bannerViewLayoutType = bannerViewLayoutType;
        this.activeViewImpressionType = impressionMeasurement;
        this.nativeAdOptions = nativeAdOptions;
        this.eventReporter = eventReporter;
        this.adapterListener = combinedAdapterListener;

        internalRequestAd(adInfo.getTimeout());
    }

    /**
     * Status names that saveCombinedStatusLog writes when view tracking starts or stops.
     */
    @VisibleForTesting
    static final String TRACKED_VIEW = "TRACKED_VIEW";
    @VisibleForTesting
    static final String UNTRACKED_VIEW = "UNTRACKED_VIEW";
    @VisibleForTesting
    void saveCombinedStatusLog(String status) {
        CommonStatusLog commonSatisDetailLog = new CommonStatusLog(status, getClass().getSimpleName());
        statusLogList.add(commonSatisDetailLog);
        getAdapterListener().onChangedStatus(this, commonSatisDetailLog);
    }

    protected final void startTrackingView() {
        GfpLogger.d(LOG_TAG, "startTrackingView[%s]", getCreativeType());
        if (isActive()) {
            // After this, adError reports failures as start errors instead of load errors.
            saveMajorStatusLog("RENDERED");
        }
    }

    protected final void trackViewSuccess(@NonNull View view) {
        GfpLogger.d(LOG_TAG, "trackViewSuccess[%s]", getCreativeType());
        if(isActive()) {
            // Once a viewable impression has been recorded, re-tracking is skipped: the monitor is
            // neither restarted nor logged.
            if (isAlreadyViewableImpression.get()) {
                return;
            }

            // The first call creates a monitor on the given view. Later calls stop the running
            // monitor before pointing it at the new view, and both paths restart it below.
            if (viewLocationMonitor == null) {
                initViewLocationMonitor(view);
            } else {
                stopViewLocationMonitor();
                viewLocationMonitor.setTargetView(view);
            }

            startViewLocationMonitor();
            saveCombinedStatusLog(TRACKED_VIEW);
        }
    }

    protected final void untrackView() {
        GfpLogger.d(LOG_TAG, "untrackView[%s]", getCreativeType());
        if (isActive()) {
            // The monitor is stopped but kept, so a later trackViewSuccess retargets and restarts
            // it.
            stopViewLocationMonitor();
            saveCombinedStatusLog(UNTRACKED_VIEW);
        }
    }
}
