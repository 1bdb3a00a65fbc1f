/*
 * Runs mediation for a banner placement. loadAd caches layout, impression and native settings,
 * then the base AdMediator picks adapters, and onPickedAdapter requests an ad according to whether
 * the adapter is a banner, native or combined adapter. Three inner listeners route adapter
 * callbacks to this mediator's handlers, which report to GfpBannerAdView. A banner result is added
 * to that view; a native result is wrapped in a GfpNativeAdImpl that delegates destroy, provider
 * name and errors back here. Load errors move on to the next ad, while start errors are only
 * reported.
 */
package com.naver.gfpsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.AdInfoModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.ActiveViewImpressionType;
import com.naver.gfpsdk.model.type.BannerViewLayoutType;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.provider.BannerAdapterListener;
import com.naver.gfpsdk.provider.BannerAdapterParam;
import com.naver.gfpsdk.provider.CombinedAdapterListener;
import com.naver.gfpsdk.provider.GfpAdAdapter;
import com.naver.gfpsdk.provider.GfpBannerAdAdapter;
import com.naver.gfpsdk.provider.GfpCombinedAdAdapter;
import com.naver.gfpsdk.provider.GfpNativeAdAdapter;
import com.naver.gfpsdk.provider.GfpNativeAdMapper;
import com.naver.gfpsdk.provider.NativeAdapterListener;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class BannerAdMediator extends AdMediator<GfpAdAdapter, BannerAdapterParam> {

    private static final String LOG_TAG = BannerAdMediator.class.getSimpleName();

    private final HostParam hostParam;
    private final GfpBannerAdView bannerAdView;

    /**
     * Copied from the adapter param in loadAd and passed to native and combined adapter requests;
     * it stays null until loadAd runs.
     */
    @VisibleForTesting
    GfpNativeAdOptions nativeAdOptions;
    /**
     * Set only when a native or combined adapter delivers a native ad, and cleared on destroy;
     * native click, impression and start-error handling checks it for null.
     */
    @VisibleForTesting
    GfpNativeAdImpl nativeAdImpl;
    /**
     * Copied in loadAd and passed to banner and combined adapter requests.
     */
    @VisibleForTesting
    BannerViewLayoutType layoutType;
    @VisibleForTesting
    ActiveViewImpressionType activeViewImpressionType;

    BannerAdMediator(@NonNull Context context, @NonNull AdParam adParam, @NonNull HostParam hostParam,
                     @NonNull GfpBannerAdView bannerAdView) {
        super(context, adParam);
        this.hostParam = hostParam;
        this.bannerAdView = bannerAdView;
    }

    /**
     * After the base cleanup, removes the rendered ad view and drops the native ad, so later
     * native click and impression callbacks do nothing.
     */
    @Override
    final void destroy() {
        super.destroy();
        bannerAdView.removeAllViews();
        nativeAdImpl = null;
    }

    /**
     * Uses AdManager's banner-specific timeout.
     */
    @Override
    protected final long getRequestTimeout() {
        return adManager.getBannerAdRequestTimeout();
    }

    /**
     * Keeps the status in this mediator's log list and also forwards it to the view.
     */
    @Override
    public void onChangedStatus(@NonNull MediationProcessor.CommonStatusLog statusLog) {
        statusLogList.add(statusLog);
        bannerAdView.changedStatus(statusLog);
    }

    @Override
    public void onFailedToLog(String message, String context) {
        bannerAdView.failedToLog(message, context);
    }

    /**
     * Logs the code, subcode and message, then reports the failure to the banner view.
     */
    @Override
    protected final void onFailed(@NonNull GfpError error) {
        GfpLogger.e(LOG_TAG, "onFailed: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        bannerAdView.failedToLoad(error);
    }

    /**
     * Tests the adapter type in this order: banner, then native, then combined; an adapter of none
     * of these types gets no request. Banner and combined requests use layoutType and
     * activeViewImpressionType, and native and combined requests use nativeAdOptions. Each request
     * gets a new inner listener that routes its callbacks back into this mediator.
     */
    @Override
    public void onPickedAdapter(@NonNull GfpAdAdapter adapter, @Nullable String creativeId,
                                @NonNull AdInfoModel adInfoModel, @NonNull EventReporter eventReporter) {
        super.onPickedAdapter(adapter, creativeId, adInfoModel, eventReporter);

        if (adapter instanceof GfpBannerAdAdapter) {
            ((GfpBannerAdAdapter) adapter).requestAd(context, adParam, adInfoModel, hostParam, layoutType,
                    activeViewImpressionType, eventReporter, new InnerBannerAdapterListener());
        } else if (adapter instanceof GfpNativeAdAdapter) {
            ((GfpNativeAdAdapter) adapter)
                    .requestAd(context, adParam, adInfoModel, nativeAdOptions, eventReporter, new InnerNativeAdapterListener());
        } else if (adapter instanceof GfpCombinedAdAdapter) {
            ((GfpCombinedAdAdapter) adapter).requestAd(context, adParam, adInfoModel, layoutType, activeViewImpressionType,
                    nativeAdOptions, eventReporter, new InnerCombinedAdapterListener());
        }
    }

    /**
     * Caches the three settings before delegating, because onPickedAdapter reads these fields when
     * it requests an ad.
     */
    @Override
    void loadAd(@NonNull Set<Class<? extends GfpAdAdapter>> adapterClasses,
                @NonNull BannerAdapterParam adapterParam) {
        layoutType = adapterParam.getLayoutType();
        activeViewImpressionType = adapterParam.getActiveViewImpressionType();
        nativeAdOptions = adapterParam.getNativeAdOptions();

        super.loadAd(adapterClasses, adapterParam);
    }

    @Override
    public void onSuccessToLog(String message) {
        bannerAdView.successToLog(message);
    }

    /**
     * Routes by creative type: banner clicks go to the view, and native clicks go to the native ad
     * only if one has been loaded. Any other type is ignored.
     */
    @VisibleForTesting
    void onAdClicked(@NonNull GfpAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s adClicked", adapter.getClass().getSimpleName());

        if (getCreativeType(adapter) == CreativeType.BANNER) {
            bannerAdView.adClicked();
        } else if (getCreativeType(adapter) == CreativeType.NATIVE) {
            if (nativeAdImpl != null) {
                nativeAdImpl.adClicked();
            }
        }
    }

    /**
     * Same routing as onAdClicked, applied to impressions.
     */
    @VisibleForTesting
    void onAdImpression(@NonNull GfpAdAdapter adapter) {
        GfpLogger.d(LOG_TAG, "%s onAdImpression", adapter.getClass().getSimpleName());

        if (getCreativeType(adapter) == CreativeType.BANNER) {
            bannerAdView.adImpression();
        } else if (getCreativeType(adapter) == CreativeType.NATIVE) {
            if (nativeAdImpl != null) {
                nativeAdImpl.adImpression();
            }
        }
    }

    @VisibleForTesting
    void onAdMetaChanged(@NonNull GfpBannerAdAdapter adapter, @NonNull Map<String, String> adMeta) {
        GfpLogger.d(LOG_TAG, "%s onAdMetaChanged", adapter.getClass().getSimpleName());

        bannerAdView.adMetaChanged(adMeta);
    }

    /**
     * newSize may be null and is passed to the view unchanged.
     */
    @VisibleForTesting
    void onAdSizeChanged(@NonNull GfpBannerAdAdapter adapter, @Nullable GfpBannerAdSize newSize) {
        GfpLogger.d(LOG_TAG, "%s onAdSizeChanged", adapter.getClass().getSimpleName());

        bannerAdView.adSizeChanged(newSize);
    }

    /**
     * Detaches the adapter's view from any previous parent first, because Android throws when
     * adding a View that already has a parent. Clearing the ad queue and the request timeout keeps
     * mediation from trying further ads or timing out after this success.
     */
    @VisibleForTesting
    void onBannerAdLoaded(@NonNull GfpAdAdapter adapter, @NonNull View adView, @Nullable GfpBannerAdSize bannerAdSize) {
        GfpLogger.d(LOG_TAG, "%s onBannerAdLoaded", adapter.getClass().getSimpleName());

        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        mediationProcessor.clearAdQueue();
        mediationProcessor.removeRequestTimeoutSetting();

        bannerAdView.addView(adView);
        bannerAdView.successToLoad(bannerAdSize);
    }

    /**
     * Same as onChangedStatus, applied to status logs coming from an adapter.
     */
    @VisibleForTesting
    void onChangedAdapterStatus(@NonNull GfpAdAdapter.CommonStatusLog log) {
        statusLogList.add(log);
        bannerAdView.changedStatus(log);
    }

    /**
     * A load error is not final: it is logged, and processNextAd moves mediation on to the next
     * queued ad.
     */
    @VisibleForTesting
    void onLoadError(@NonNull GfpAdAdapter adapter, @NonNull GfpError error) {
        GfpLogger.e(LOG_TAG, "onLoadError: code[%d] subCode[%s] message[%s] adapter[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage(), adapter.getClass().getSimpleName());

        processNextAd();
    }

    /**
     * Stops mediation the same way as a banner load, then builds the native ad. Because the native
     * ad's destroy calls this mediator's destroy, destroying it also clears the banner view.
     */
    @VisibleForTesting
    void onNativeAdLoaded(@NonNull GfpAdAdapter adapter, @NonNull GfpNativeAdMapper nativeAdMapper) {
        GfpLogger.d(LOG_TAG, "%s onNativeAdLoaded", adapter.getClass().getSimpleName());

        mediationProcessor.clearAdQueue();
        mediationProcessor.removeRequestTimeoutSetting();

        nativeAdImpl = new GfpNativeAdImpl(context, adParam) {
            @Override
            public void destroy() {
                BannerAdMediator.this.destroy();
            }
            @Override
            public String getAdProviderName() {
                return BannerAdMediator.this.getAdProviderName();
            }
            @Override
            public List<GfpError> getErrorList() {
                return BannerAdMediator.this.getErrorList();
            }
        };
        nativeAdImpl.setNativeAdOptions(nativeAdOptions);
        nativeAdImpl.successToLoad(nativeAdMapper);
        // The view receives the native ad only after it has been given its options and the loaded
        // mapper.
        bannerAdView.successToLoadNativeAd(nativeAdImpl);
    }

    /**
     * Unlike onLoadError, this does not try another ad. A native creative reports to the native ad
     * when one exists. Every other case goes to the banner view, including a native creative with
     * no native ad yet and a type that is neither banner nor native.
     */
    @VisibleForTesting
    void onStartError(@NonNull GfpAdAdapter adapter, @NonNull GfpError error) {
        GfpLogger.e(LOG_TAG, "onStartError: code[%d] subCode[%s] message[%s] adapter[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage(), adapter.getClass().getSimpleName());

        if (getCreativeType(adapter) == CreativeType.BANNER) {
            bannerAdView.adError(error);
        } else if (getCreativeType(adapter) == CreativeType.NATIVE) {
            if (nativeAdImpl != null) {
                nativeAdImpl.adError(error);
            } else {
                bannerAdView.adError(error);
            }
        } else {
            bannerAdView.adError(error);
        }
    }

    /**
     * Routes banner adapter callbacks to the mediator; a successful load goes to onBannerAdLoaded.
     */
    @VisibleForTesting
    final class InnerBannerAdapterListener implements BannerAdapterListener {

        @Override
        public void onAdClicked(@NonNull GfpBannerAdAdapter adapter) {
            BannerAdMediator.this.onAdClicked(adapter);
        }

        @Override
        public void onAdImpression(@NonNull GfpBannerAdAdapter adapter) {
            BannerAdMediator.this.onAdImpression(adapter);
        }

        @Override
        public void onAdLoaded(@NonNull GfpBannerAdAdapter adapter, @NonNull View adView, @Nullable GfpBannerAdSize bannerAdSize) {
            BannerAdMediator.this.onBannerAdLoaded(adapter, adView, bannerAdSize);
        }

        @Override
        public void onAdMetaChanged(@NonNull GfpBannerAdAdapter adapter, @NonNull Map<String, String> adMeta) {
            BannerAdMediator.this.onAdMetaChanged(adapter, adMeta);
        }

        @Override
        public void onAdSizeChanged(@NonNull GfpBannerAdAdapter adapter, @Nullable GfpBannerAdSize newSize) {
            BannerAdMediator.this.onAdSizeChanged(adapter, newSize);
        }

        @Override
        public void onChangedStatus(@NonNull GfpAdAdapter adapter, @NonNull GfpAdAdapter.CommonStatusLog log) {
            BannerAdMediator.this.onChangedAdapterStatus(log);
        }

        @Override
        public void onLoadError(@NonNull GfpBannerAdAdapter adapter, @NonNull GfpError error) {
            BannerAdMediator.this.onLoadError(adapter, error);
        }

        @Override
        public void onStartError(@NonNull GfpBannerAdAdapter adapter, @NonNull GfpError error) {
            BannerAdMediator.this.onStartError(adapter, error);
        }
    }

    /**
     * Routes native adapter callbacks to the mediator; a successful load goes to onNativeAdLoaded.
     */
    @VisibleForTesting
    final class InnerNativeAdapterListener implements NativeAdapterListener {

        @Override
        public void onAdClicked(@NonNull GfpNativeAdAdapter adapter) {
            BannerAdMediator.this.onAdClicked(adapter);
        }

        @Override
        public void onAdImpression(@NonNull GfpNativeAdAdapter adapter) {
            BannerAdMediator.this.onAdImpression(adapter);
        }

        @Override
        public void onAdLoaded(@NonNull GfpNativeAdAdapter adapter,
                               @NonNull GfpNativeAdMapper nativeAdMapper) {
            BannerAdMediator.this.onNativeAdLoaded(adapter, nativeAdMapper);
        }

        @Override
        public void onChangedStatus(@NonNull GfpAdAdapter adapter, @NonNull GfpAdAdapter.CommonStatusLog log) {
            BannerAdMediator.this.onChangedAdapterStatus(log);
        }

        @Override
        public void onLoadError(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpError error) {
            BannerAdMediator.this.onLoadError(adapter, error);
        }

        @Override
        public void onStartError(@NonNull GfpNativeAdAdapter adapter, @NonNull GfpError error) {
            BannerAdMediator.this.onStartError(adapter, error);
        }
    }

    /**
     * A combined adapter can finish with either a view or a native mapper, and its two onAdLoaded
     * overloads pick the banner or the native path to match.
     */
    @VisibleForTesting
    final class InnerCombinedAdapterListener implements CombinedAdapterListener {

        @Override
        public void onAdClicked(@NonNull GfpCombinedAdAdapter adapter) {
            BannerAdMediator.this.onAdClicked(adapter);
        }

        @Override
        public void onAdImpression(@NonNull GfpCombinedAdAdapter adapter) {
            BannerAdMediator.this.onAdImpression(adapter);
        }

        @Override
        public void onAdLoaded(@NonNull GfpCombinedAdAdapter adapter, @NonNull View adView, @Nullable GfpBannerAdSize bannerAdSize) {
            BannerAdMediator.this.onBannerAdLoaded(adapter, adView, bannerAdSize);
        }

        @Override
        public void onAdLoaded(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpNativeAdMapper nativeAdMapper) {
            BannerAdMediator.this.onNativeAdLoaded(adapter, nativeAdMapper);
        }

        @Override
        public void onChangedStatus(@NonNull GfpAdAdapter adapter, @NonNull GfpAdAdapter.CommonStatusLog log) {
            BannerAdMediator.this.onChangedAdapterStatus(log);
        }

        @Override
        public void onLoadError(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpError error) {
            BannerAdMediator.this.onLoadError(adapter, error);
        }

        @Override
        public void onStartError(@NonNull GfpCombinedAdAdapter adapter, @NonNull GfpError error) {
            BannerAdMediator.this.onStartError(adapter, error);
        }
    }
}
