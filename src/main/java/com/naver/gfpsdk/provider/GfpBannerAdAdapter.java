/*
 * Specializes the base adapter for banners. requestAd stores the request inputs and the listener
 * and then starts the base request flow, after which the concrete adapter calls the protected ad*
 * callbacks. adLoaded marks LOADED and RENDERED together, starts viewability monitoring and fires
 * the ack-impression event. The monitor's 1px hook becomes a rendered impression unless the
 * adapter reports its own, and its active-view hook becomes a viewable impression. Errors are
 * classified by major status into load errors or start errors, and the ad* callbacks have no
 * effect once the adapter is destroyed.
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
import com.naver.gfpsdk.HostParam;
import com.naver.gfpsdk.model.AdInfoModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.ActiveViewImpressionType;
import com.naver.gfpsdk.model.type.BannerViewLayoutType;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.GfpErrorType;

import java.util.Map;

/**
 * GfpBannerAdAdapter
 *
 * 배너 광고 기본 어댑터
 *
 */
public abstract class GfpBannerAdAdapter extends GfpAdAdapter<BannerAdapterListener> {
    private static final String LOG_TAG = GfpBannerAdAdapter.class.getSimpleName();

    /**
     * Null before requestAd and after destroy; getAdapterListener then supplies a no-op listener.
     */
    @VisibleForTesting
    BannerAdapterListener adapterListener;

    @Nullable
    protected abstract GfpBannerAdSize getAdSize();
    /**
     * A null view when the ad loads turns into a no-fill error.
     */
    @Nullable
    protected abstract View getAdView();

    /* adapter parameter */
    protected Context context;
    protected AdParam adParam;
    protected HostParam hostParam;
    protected AdInfoModel adInfo;
    protected BannerViewLayoutType layoutType;
    protected EventReporter eventReporter;

    /* adapter callback */
    @Override
    protected final void adError(@NonNull GfpError error) {
        GfpLogger.e(LOG_TAG, "adError: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        // PICKED or LOADED counts as a load error timed from PICKED, and RENDERED counts as a
        // start error timed from RENDERED. DESTROYED or any other status drops the error. For
        // example, invalid parameters during a request arrive at PICKED and are logged as
        // OCCURRED_LOAD_ERROR.
        switch (getCurrentMajorStatus()) {
            case PICKED:
            case LOADED:
                saveErrorStatusLog(OCCURRED_LOAD_ERROR, error);
                // Cancelling the timeout keeps it from reporting a second load error.
                removeTimeoutSetting();
                eventReporter.fireLoadErrorEvent(getLoadErrorTimeMillis(), error);
                getAdapterListener().onLoadError(this, error);
                break;
            case RENDERED:
                saveErrorStatusLog(OCCURRED_START_ERROR, error);
                eventReporter.fireStartErrorEvent(getStartErrorTimeMillis(), error);
                getAdapterListener().onStartError(this, error);
                break;
            case DESTROYED:
            default:
                break;
        }
    }

    /* adapter callback */
    protected final void adLoaded() {
        GfpLogger.d(LOG_TAG, "adLoaded");
        if (!isActive()) {
            return;
        }

        if (getAdView() == null) {
            adError(new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_NO_FILL", "Banner ad view is null."));
            return;
        }

        // A banner is treated as rendered as soon as it loads. LOADED cancels the timeout and
        // stamps the load time, and RENDERED then starts the start-error clock.
        saveMajorStatusLog(LOADED);
        saveMajorStatusLog(RENDERED);

        // Monitoring the view from here means impressions are counted only for a view that was
        // delivered.
        initViewLocationMonitor(getAdView());
        startViewLocationMonitor();

        // The ack time is the PICKED-to-LOADED interval from getAckImpressionTimeMillis.
        eventReporter.fireAckImpEvent(CreativeType.BANNER, getAdSize(), getAckImpressionTimeMillis());

        getAdapterListener().onAdLoaded(this, getAdView(), getAdSize());
    }

    /* adapter callback */
    protected final void adClicked() {
        GfpLogger.d(LOG_TAG, "adClicked");
        if (!isActive()) {
            return;
        }

        saveStatusLog(CLICKED);
        eventReporter.fireClickEvent(CreativeType.BANNER, getAdSize());
        getAdapterListener().onAdClicked(this);
    }

    /* adapter callback */
    protected final void adMetaChanged(Map<String, String> metaMap) {
        GfpLogger.d(LOG_TAG, "adMetaChanged");
        if (!isActive()) {
            return;
        }

        getAdapterListener().onAdMetaChanged(this, metaMap);
    }

    /* adapter callback */
    protected final void adSizeChanged() {
        GfpLogger.d(LOG_TAG, "adSizeChanged");
        if (!isActive()) {
            return;
        }

        getAdapterListener().onAdSizeChanged(this, getAdSize());
    }

    protected final void adRequested() {
        GfpLogger.d(LOG_TAG, "adRequested");
        if (!isActive()) {
            return;
        }

        saveStatusLog(REQUESTED);
    }

    /* adapter impression callback */

    /** true if the adapter reports rendered impressions by itself */
    protected boolean hasImpressionCallback() {
        return false;
    }

    /**
     * Returns false and fires nothing once the adapter is destroyed.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @CallSuper
    boolean adRenderedImpression() {
        GfpLogger.d(LOG_TAG, "adRenderedImpression");
        if (!isActive()) {
            return false;
        }

        saveStatusLog(OCCURRED_RENDERED_IMPRESSION);
        eventReporter.fireRenderedImpressionEvent(CreativeType.BANNER, getAdSize());
        return true;
    }

    /**
     * Unlike the rendered impression, this also notifies the listener through onAdImpression.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @CallSuper
    boolean adViewableImpression() {
        GfpLogger.d(LOG_TAG, "adViewableImpression");
        if (!isActive()) {
            return false;
        }

        saveStatusLog(OCCURRED_VIEWABLE_IMPRESSION);
        eventReporter.fireViewableImpressionEvent(CreativeType.BANNER, getAdSize());
        getAdapterListener().onAdImpression(this);
        return true;
    }

    /* internal methods but it can be override */
    @Override
    protected final void onImpress1px() {
        if (!hasImpressionCallback()) {
            adRenderedImpression();
        }
    }

    @Override
    protected final void onActiveView() {
        // The base call marks the flag and stops the monitor before the viewable impression is
        // reported.
        super.onActiveView();
        adViewableImpression();
    }

    /* notify to adapter */
    @CallSuper
    @Override
    public void destroy() {
        // The base destroy reports DESTROYED to the current listener before the listener is
        // dropped here.
        super.destroy();
        adapterListener = null;
    }

    /**
     * Stores every input before internalRequestAd so validation and onRequestAd can read them. The
     * timeout comes from adInfo, and a value of zero or less disables it.
     */
    public final void requestAd(
            @NonNull Context context,
            @NonNull AdParam param,
            @NonNull AdInfoModel adInfo,
            @NonNull HostParam hostParam,
            @NonNull BannerViewLayoutType layoutType,
            @NonNull ActiveViewImpressionType activeViewImpressionType,
            @NonNull EventReporter eventReporter,
            @NonNull BannerAdapterListener bannerAdapterListener) {

        this.context = context;
        this.adParam = param;
        this.hostParam = hostParam;
        this.adInfo = adInfo;
        this.layoutType = layoutType;
        // Replaces the default threshold before any monitoring starts.
        this.activeViewImpressionType = activeViewImpressionType;
        this.eventReporter = eventReporter;
        this.adapterListener = bannerAdapterListener;

        internalRequestAd(adInfo.getTimeout());
    }

    @Override
    @VisibleForTesting
    final BannerAdapterListener getAdapterListener() {
        // Lazily installs a no-op listener so that status logging and late callbacks never
        // dereference null; it stays until requestAd sets a real listener.
        if (adapterListener == null) {
            adapterListener = new BannerAdapterListener() {
                @Override
                public void onAdLoaded(@NonNull GfpBannerAdAdapter adapter, @NonNull View adView, @Nullable GfpBannerAdSize adSize) { }

                @Override
                public void onLoadError(@NonNull GfpBannerAdAdapter adapter, @NonNull GfpError error) { }

                @Override
                public void onStartError(@NonNull GfpBannerAdAdapter adapter, @NonNull GfpError error) { }

                @Override
                public void onAdClicked(@NonNull GfpBannerAdAdapter adapter) { }

                @Override
                public void onAdImpression(@NonNull GfpBannerAdAdapter adapter) { }

                @Override
                public void onAdMetaChanged(@NonNull GfpBannerAdAdapter adapter, @NonNull Map<String, String> metaMap) { }

                @Override
                public void onAdSizeChanged(@NonNull GfpBannerAdAdapter adapter, @Nullable GfpBannerAdSize adSize) { }

                @Override
                public void onChangedStatus(@NonNull GfpAdAdapter adapter, @NonNull GfpAdAdapter.CommonStatusLog statusLog) { }
            };
        }

        return adapterListener;
    }
}
