/*
 * Loads one ad request through the Google Mobile Ads AdLoader, which can return either a publisher
 * banner view or a unified native ad. It reports the result to the GFP combined base adapter.
 * onCheckAndSetAdParam must run before onRequestAd, because it fills adUnitId and requestAdSizes,
 * which the loader builder reads. Each format has its own loaded handler, which stores the ad in a
 * field. Native ads are reported as loaded only after DfpNativeAdMapper accepts them. The inner
 * listener turns loader lifecycle events into click, impression and error reports, choosing per
 * event by the current creative type, and destroy releases whichever ad object was kept.
 */
package com.naver.gfpsdk.provider;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;

/**
 * The Provider annotation registers this adapter for the combined creative type under the DFP
 * render type.
 */
@Provider(type = CreativeType.COMBINED, value = RenderType.DFP)
public class DfpCombinedAdapter extends GfpCombinedAdAdapter {
    private static final String LOG_TAG = DfpCombinedAdapter.class.getSimpleName();

    /**
     * Filled by onCheckAndSetAdParam from the SDK request info and handed to AdLoader.Builder in
     * onRequestAd.
     */
    @VisibleForTesting
    String adUnitId;

    /**
     * Set only when a banner view arrives carrying a non-null ad size; it stays null for native
     * results and is cleared in destroy.
     */
    @VisibleForTesting
    GfpBannerAdSize bannerAdSize;

    /**
     * Banner sizes offered in the request; onCheckAndSetAdParam guarantees at least one entry
     * before any loader is built.
     */
    @VisibleForTesting
    @SuppressWarnings("squid:S1104")
    AdSize[] requestAdSizes;

    @VisibleForTesting
    AdLoader adLoader;

    @VisibleForTesting
    PublisherAdView bannerAdView;

    @VisibleForTesting
    UnifiedNativeAd nativeAd;

    /**
     * Kept so the mapper, not the raw native ad, can be handed to adLoaded once mapping succeeds.
     */
    @VisibleForTesting
    DfpNativeAdMapper nativeAdMapper;

    @Override
    public void destroy() {
        // Base cleanup runs first; each ad object is then destroyed and nulled, so a repeated
        // destroy call skips it.
        super.destroy();

        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }

        bannerAdSize = null;

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Nullable
    @Override
    protected GfpBannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    @Nullable
    @Override
    protected View getBannerAdView() {
        return bannerAdView;
    }

    @VisibleForTesting
    PublisherAdViewOptions getPublisherAdViewOptions() {
        return new PublisherAdViewOptions.Builder()
                .setAppEventListener(this::onAppEvent)
                .build();
    }

    /**
     * Only app events named GFP_TRACKING, and only while the adapter is active, reach the tracking
     * reporter; their info string is passed on unchanged.
     */
    private void onAppEvent(String name, String info) {
        if (isActive() && "GFP_TRACKING".equals(name)) {
            eventReporter.reportGfpTrackingEvent(info);
        }
    }

    @Override
    protected void onCheckAndSetAdParam() throws InvalidParamException {
        adUnitId = DfpUtils.getAdUnitId(adInfo.getSdkRequestInfo());

        // A null or empty converted size list fails the parameter check, so a request is never
        // built without a banner size.
        requestAdSizes = DfpUtils.convertAdSize(adInfo.getRequestSizes());
        if (requestAdSizes == null || requestAdSizes.length == 0) {
            throw new InvalidParamException("Invalid request sizes");
        }
    }

    @Override
    protected void onRequestAd() {
        // A single loader registers both the banner handler and the native handler, so the same
        // request can be filled by either format; one listener serves lifecycle events for both.
        adLoader = new AdLoader.Builder(context, adUnitId)
                .forPublisherAdView(this::handlePublisherAdViewLoaded, requestAdSizes)
                .forUnifiedNativeAd(this::handleUnifiedNativeAdLoaded)
                .withPublisherAdViewOptions(getPublisherAdViewOptions())
                .withNativeAdOptions(DfpUtils.getNativeAdOptions(nativeAdOptions))
                .withAdListener(new DfpCombinedAdListener())
                .build();
        // The request is built from the ad parameters and the bid price carried in the ad info.
        adLoader.loadAd(DfpUtils.getPublisherAdRequest(context, adParam, adInfo.getBidPrice()));

        // adRequested is reported right after loadAd returns; the load result arrives later
        // through one of the handlers or the listener.
        adRequested();
    }

    private void handlePublisherAdViewLoaded(PublisherAdView publisherAdView) {
        GfpLogger.d(LOG_TAG, "OnPublisherAdViewLoadedListener.onPublisherAdViewLoaded");
        bannerAdView = publisherAdView;
        // Without an ad size on the view, bannerAdSize keeps its previous value.
        if (bannerAdView.getAdSize() != null) {
            bannerAdSize = new GfpBannerAdSize(bannerAdView.getAdSize().getWidth(), bannerAdView.getAdSize().getHeight());
        }
        // adLoaded is reported before the web view's scroll bars are removed.
        adLoaded();
        DfpUtils.removeScrollBarInWebView(publisherAdView);
    }

    private void handleUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        GfpLogger.d(LOG_TAG, "OnUnifiedNativeAdLoadedListener.onUnifiedNativeAdLoaded");
        nativeAd = unifiedNativeAd;
        // The track listener relays the mapper's view-tracking events to the base adapter; a
        // tracking failure is logged with its code, subcode and message and then reported as an ad
        // error.
        nativeAdMapper = new DfpNativeAdMapper(nativeAd, nativeAdOptions, new GfpNativeAdMapper.NativeAdTrackListener() {
            @Override
            public void onStartTrackingView() {
                startTrackingView();
            }

            @Override
            public void onTrackViewSuccess(View view) {
                trackViewSuccess(view);
            }

            @Override
            public void onTrackViewFailed(GfpError error) {
                GfpLogger.e(LOG_TAG, "onTrackViewFailed: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
                adError(error);
            }

            @Override
            public void onUntrackView() {
                untrackView();
            }
        });
        // Mapping rejects ads lacking required assets and turns them into a no-fill error with
        // NO_FILL stat; on success the mapper itself is what adLoaded receives.
        nativeAdMapper.mapUnifiedNativeAd(new GfpNativeAdMapper.NativeAdMapperListener() {
            @Override
            public void onMappingFailed(String cause) {
                GfpLogger.e(LOG_TAG, cause);
                GfpError error = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_NO_FILL", cause);
                error.setStat(EventTrackingStatType.NO_FILL);
                adError(error);
            }

            @Override
            public void onMappingSuccess() {
                adLoaded(nativeAdMapper);
            }
        });
    }

    @VisibleForTesting
    class DfpCombinedAdListener extends AdListener {
        /**
         * Loads are reported by the format handlers instead, since only they know which ad
         * arrived.
         */
        @Override
        public void onAdLoaded() {
            GfpLogger.d(LOG_TAG, "onAdLoaded");
            // adLoaded() 호출하지 않음
        }

        @Override
        public void onAdOpened() {
            GfpLogger.d(LOG_TAG, "onAdOpened");
            // Banner clicks are counted when the ad opens, while native clicks are counted in
            // onAdClicked, so each format reports a click from one callback only.
            if (getCreativeType() == CreativeType.BANNER) {
                adClicked();
            }
        }

        @Override
        public void onAdClicked() {
            GfpLogger.d(LOG_TAG, "onAdClicked");
            if (getCreativeType() == CreativeType.NATIVE) {
                adClicked();
            }
        }

        @Override
        public void onAdImpression() {
            GfpLogger.d(LOG_TAG, "onAdImpression");
            // Impressions are reported here for native creatives only; a banner impression is not
            // reported from this listener.
            if (getCreativeType() == CreativeType.NATIVE) {
                adRenderedImpression();
            }
        }

        @Override
        public void onAdLeftApplication() {
            GfpLogger.d(LOG_TAG, "onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            GfpLogger.d(LOG_TAG, "onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            GfpLogger.e(LOG_TAG, "onAdFailedToLoad");

            // Stat is NO_FILL only for the library's no-fill code and ERROR for any other code; in
            // both cases the numeric code is passed into the error as text.
            EventTrackingStatType stat = EventTrackingStatType.ERROR;
            if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                stat = EventTrackingStatType.NO_FILL;
            }

            GfpError error = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, String.valueOf(errorCode));
            error.setStat(stat);
            adError(error);
        }
    }
}
