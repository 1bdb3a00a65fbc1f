/*
 * Banner ad view that holds the load settings (ad and host params, layout type, active-view
 * impression type, native demand flag and options) and applies them when loadAd is called. Each
 * loadAd destroys the previous mediator, builds a new BannerAdMediator with this view as its
 * callback target, picks the banner or banner-plus-native adapter set, and starts the load. The
 * mediator reports back through the package-private methods, which store the latest banner size
 * and forward events to whichever listeners are set. Setters change only fields, so they take
 * effect on the next loadAd.
 */
package com.naver.gfpsdk;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.ActiveViewImpressionType;
import com.naver.gfpsdk.model.type.BannerViewLayoutType;
import com.naver.gfpsdk.provider.BannerAdapterParam;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GfpBannerAdView extends RelativeLayout implements GfpBannerAd {
    private static final String LOG_TAG = GfpBannerAdView.class.getSimpleName();

    private AdParam adParam;
    private HostParam hostParam;

    /**
     * Every callback checks this for null, so events raised before a listener is set are dropped
     * rather than queued.
     */
    @VisibleForTesting
    BannerAdListener adListener;
    @VisibleForTesting
    StatusLogListener statusLogListener;
    @VisibleForTesting
    EventUrlLogListener eventUrlLogListener;

    @VisibleForTesting
    BannerAdMediator adMediator;
    @VisibleForTesting
    AdProviderManager adProviderManager;

    /**
     * Written by successToLoad and adSizeChanged, and cleared by destroy, which loadAd also calls.
     */
    @VisibleForTesting
    GfpBannerAdSize bannerAdSize;
    /**
     * Chooses which adapter set loadAd passes to the mediator.
     */
    @VisibleForTesting
    boolean isAllowNativeDemand = false;
    /**
     * When null at load time, loadAd fills in a default and keeps it in this field for later
     * loads.
     */
    @VisibleForTesting
    GfpNativeAdOptions nativeAdOptions;
    @VisibleForTesting
    BannerViewLayoutType bannerAdLayoutType = BannerViewLayoutType.FIXED;
    @VisibleForTesting
    ActiveViewImpressionType activeViewImpressionType = ActiveViewImpressionType.IMP_50P_1S;

    /**
     * The provider manager is the shared singleton, fetched once here and reused by every loadAd.
     */
    public GfpBannerAdView(@NonNull Context context, @NonNull AdParam adParam) {
        super(context);
        this.adParam = adParam;
        adProviderManager = AdProviderManager.getInstance();
    }

    void adClicked() {
        GfpLogger.d(LOG_TAG, "adClicked");

        if (adListener != null) {
            adListener.onAdClicked(this);
        }
    }

    /**
     * Logs at error level, which GfpLogger writes, whereas failedToLoad logs at debug level, which
     * it does not. Both reach the same onError callback.
     */
    void adError(GfpError error) {
        GfpLogger.e(LOG_TAG, "adError: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        if (adListener != null) {
            adListener.onError(this, error);
        }
    }

    void adImpression() {
        GfpLogger.d(LOG_TAG, "adImpression");

        if (adListener != null) {
            adListener.onAdImpression(this);
        }
    }

    void adMetaChanged(Map<String, String> metaMap) {
        GfpLogger.d(LOG_TAG, "adMetaChanged");

        if (adListener != null) {
            adListener.onAdMetaChanged(this, metaMap);
        }
    }

    /**
     * The new size is stored before notifying, so a listener calling getBannerAdSize sees the
     * changed value.
     */
    void adSizeChanged(GfpBannerAdSize bannerAdSize) {
        GfpLogger.d(LOG_TAG, "adSizeChanged");

        this.bannerAdSize = bannerAdSize;
        if (adListener != null) {
            adListener.onAdSizeChanged(this);
        }
    }

    void changedStatus(StatusLog statusLog) {
        if (statusLogListener != null) {
            statusLogListener.onChangedStatusLog(statusLog);
        }
    }

    /**
     * The mediator is kept after destroy, so getErrorList still reports the last load; the next
     * loadAd builds a new one.
     */
    @Override
    public void destroy() {
        // Until the next successful load or size change, getBannerAdSize returns null.
        bannerAdSize = null;

        if (adMediator != null) {
            adMediator.destroy();
        }
    }

    /**
     * Same listener path as adError. Only the log level differs.
     */
    void failedToLoad(GfpError error) {
        GfpLogger.d(LOG_TAG, "failedToLoad: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        if (adListener != null) {
            adListener.onError(this, error);
        }
    }

    /**
     * Forwards event-URL logging results. Unlike the ad callbacks, these go to
     * eventUrlLogListener.
     */
    void failedToLog(String url, String message) {
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onFailedToLogEvent(url, message);
        }
    }

    @Override
    public AdParam getAdParam() {
        return adParam;
    }

    @Override
    public String getAdProviderName() {
        if (adMediator != null) {
            return adMediator.getAdProviderName();
        }
        return null;
    }

    /*
     * Gets banner ad size
     */
    @Override
    public GfpBannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    @Override
    public List<GfpError> getErrorList() {
        // Returns an empty list, not null, before the first load.
        return adMediator != null ? adMediator.getErrorList() : Collections.emptyList();
    }

    /*
     * Gets host app params
     */
    public HostParam getHostParam() {
        return hostParam;
    }

    /*
     * Request an ad from the ad server
     */
    @Override
    public void loadAd() {
        // Destroys the previous mediator and clears the size before the new load starts. Results
        // from an earlier load therefore do not survive into this one.
        destroy();

        // Built on each load, with the adParam and hostParam held at that time.
        adMediator = new BannerAdMediator(getContext(), adParam, hostParam, this);

        // The raw Set type is handed straight to the mediator.
        Set adapters;
        if (isAllowNativeDemand) {
            adapters = adProviderManager.getBannerNativeAdAdapters();
        } else {
            adapters = adProviderManager.getBannerAdAdapters();
        }

        // Defaults to ad choices at the top right with a media view. Because the default is
        // stored, a later setAllowNativeDemand call is needed to replace it.
        if (nativeAdOptions == null) {
            nativeAdOptions = new GfpNativeAdOptions.Builder()
                    .setAdChoicePlacement(GfpNativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .setHasMediaView(true)
                    .build();
        }

        // The adapter param takes the layout, impression and native settings as they stand at this
        // call.
        adMediator.loadAd(adapters, new BannerAdapterParam(bannerAdLayoutType,
                activeViewImpressionType, nativeAdOptions));
    }

    /*
     * Sets ActiveView ad impression detection interval and percentage
     */
    public void setActiveViewImpressionType(ActiveViewImpressionType activeViewImpressionType) {
        this.activeViewImpressionType = activeViewImpressionType;
    }

    /*
     * Sets ad event listener
     */
    public void setAdListener(BannerAdListener adListener) {
        this.adListener = adListener;
    }

    /*
     * Sets advertising parameters
     */
    public void setAdParam(@NonNull AdParam adParam) {
        this.adParam = adParam;
    }

    /*
     * Sets whether to allow additional native ad
     */
    public void setAllowNativeDemand(boolean allowNativeDemand) {
        // Passes null options, so the next loadAd rebuilds the default options.
        setAllowNativeDemand(allowNativeDemand, null);
    }

    /*
     * Sets parameters of allowed native ads
     */
    public void setAllowNativeDemand(boolean allowNativeDemand, @Nullable GfpNativeAdOptions nativeAdOptions) {
        // Both values are overwritten together. Passing null options discards any earlier custom
        // options.
        this.isAllowNativeDemand = allowNativeDemand;
        this.nativeAdOptions = nativeAdOptions;
    }

    /*
     * Sets layout type of banner view
     */
    public void setBannerAdLayoutType(BannerViewLayoutType adLayoutType) {
        this.bannerAdLayoutType = adLayoutType;
    }

    void setEventUrlLogListener(EventUrlLogListener eventUrlLogListener) {
        this.eventUrlLogListener = eventUrlLogListener;
    }

    /*
     * Sets host app params
     */
    public void setHostParam(@NonNull HostParam hostParam) {
        this.hostParam = hostParam;
    }

    void setStatusLogListener(StatusLogListener statusLogListener) {
        this.statusLogListener = statusLogListener;
    }

    /**
     * Stores the loaded size first so that onAdLoaded callers can read it through getBannerAdSize.
     */
    void successToLoad(GfpBannerAdSize bannerAdSize) {
        GfpLogger.d(LOG_TAG, "successToLoad");

        this.bannerAdSize = bannerAdSize;
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    /**
     * Calls the overload of onAdLoaded that takes the native ad. bannerAdSize is left unchanged.
     */
    void successToLoadNativeAd(GfpNativeAd nativeAd) {
        GfpLogger.d(LOG_TAG, "successToLoadNativeAd");

        if (adListener != null) {
            adListener.onAdLoaded(nativeAd);
        }
    }

    void successToLog(String url) {
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onSuccessToLogEvent(url);
        }
    }
}
