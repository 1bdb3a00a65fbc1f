/*
 * Fetches a banner from Google Ad Manager and passes its outcome to the base adapter.
 * onCheckAndSetAdParam must run first: it reads the ad unit id, converts the requested sizes and
 * rejects an empty list. onRequestAd then builds the PublisherAdView, attaches the listener and
 * the app-event handler, and loads with the bid price. The listener turns load, failure and open
 * events into adLoaded, adError and adClicked, and destroy detaches the listener and clears the
 * view and size.
 */
package com.naver.gfpsdk.provider;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;

@Provider(type = CreativeType.BANNER, value = RenderType.DFP)
public class DfpBannerAdapter extends GfpBannerAdAdapter {

    private static final String LOG_TAG = "DfpBannerAdapter";

    @VisibleForTesting
    String adUnitId;

    @VisibleForTesting
    PublisherAdView adView;

    @VisibleForTesting
    GfpBannerAdSize adSize;

    @VisibleForTesting
    AdSize[] requestAdSizes;

    @Override
    protected void onCheckAndSetAdParam() throws InvalidParamException {
        adUnitId = DfpUtils.getAdUnitId(adInfo.getSdkRequestInfo());
        requestAdSizes = DfpUtils.convertAdSize(adInfo.getRequestSizes());

        // A null or empty list fails parameter checking, so onRequestAd always has at least one
        // size to set.
        if (requestAdSizes == null || requestAdSizes.length == 0) {
            throw new InvalidParamException("Invalid request sizes");
        }
    }

    @Override
    protected void onRequestAd() {
        adView = new PublisherAdView(context);
        adView.setAdSizes(requestAdSizes);
        adView.setAdUnitId(adUnitId);
        // App events reach trackAppEvent, which forwards only GFP_TRACKING events and only while
        // the adapter is active.
        adView.setAppEventListener(this::trackAppEvent);
        adView.setAdListener(new DfpBannerAdListener());
        adView.loadAd(DfpUtils.getPublisherAdRequest(context, adParam, adInfo.getBidPrice()));
        adRequested();
    }

    @VisibleForTesting
    class DfpBannerAdListener extends AdListener {

        @Override
        public void onAdLoaded() {
            GfpLogger.d(LOG_TAG, "onAdLoaded");
            // Reset first so a size from an earlier load is never reported; it stays null if the
            // view has no size, which the listener contract allows.
            adSize = null;
            if (null != adView && adView.getAdSize() != null) {
                adSize = new GfpBannerAdSize(adView.getAdSize().getWidth(), adView.getAdSize().getHeight());
            }
            DfpUtils.removeScrollBarInWebView(adView);
            adLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            GfpLogger.e(LOG_TAG, "onAdFailedToLoad: code = %d", errorCode);
            EventTrackingStatType eventTrackingStatType = EventTrackingStatType.ERROR;

            // Every failure code becomes a LOAD_NO_FILL_ERROR with the code as its message; only
            // the stat tells a real no-fill apart from other errors.
            if (errorCode == PublisherAdRequest.ERROR_CODE_NO_FILL) {
                eventTrackingStatType = EventTrackingStatType.NO_FILL;
            }

            GfpError error = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, String.valueOf(errorCode));
            error.setStat(eventTrackingStatType);
            adError(error);
        }

        @Override
        public void onAdOpened() {
            GfpLogger.d(LOG_TAG, "onAdOpened");
            // The click is counted when the ad opens; onAdClicked below only logs, so one click is
            // not reported twice.
            adClicked();
        }

        @Override
        public void onAdClicked() {
            GfpLogger.d(LOG_TAG, "onAdClicked");
        }

        @Override
        public void onAdImpression() {
            GfpLogger.d(LOG_TAG, "onAdImpression");
        }

        @Override
        public void onAdClosed() {
            GfpLogger.d(LOG_TAG, "onAdClosed");
        }

        @Override
        public void onAdLeftApplication() {
            GfpLogger.d(LOG_TAG, "onAdLeftApplication");
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // The listener is detached before destroy so no callback reaches an adapter that has
        // already been torn down.
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }

        adSize = null;
    }

    private void trackAppEvent(String name, String data) {
        if (isActive() && "GFP_TRACKING".equals(name)) {
            eventReporter.reportGfpTrackingEvent(data);
        }
    }


    @Nullable
    @Override
    protected View getAdView() {
        return adView;
    }

    @Nullable
    @Override
    protected GfpBannerAdSize getAdSize() {
        return adSize;
    }

}
