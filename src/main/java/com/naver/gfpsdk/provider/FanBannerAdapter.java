/*
 * Adapter that serves Audience Network banners through the GFP banner pipeline.
 * onCheckAndSetAdParam runs first and fixes placementId and fanAdSize, throwing if either is
 * invalid. onRequestAd waits for FanInitializer, and createAndLoadBannerAd then builds the AdView
 * and loads it with a FanBannerAdListener. The listener's callbacks become the base class's
 * adLoaded, adError, adClicked and adRenderedImpression events. adView and gfpAdSize are the state
 * shared with getAdView, getAdSize and destroy.
 */
package com.naver.gfpsdk.provider;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.SizeModel;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.util.CollectionUtils;

import java.util.List;

@Provider(value = RenderType.FAN, type = CreativeType.BANNER)
public class FanBannerAdapter extends GfpBannerAdAdapter {
    private static final String LOG_TAG = FanBannerAdapter.class.getSimpleName();

    @VisibleForTesting
    String placementId;
    @VisibleForTesting
    AdSize fanAdSize;
    @VisibleForTesting
    AdView adView;
    @VisibleForTesting
    GfpBannerAdSize gfpAdSize;

    /**
     * Uses only the first requested size and matches it by height alone. For example, 320x50 maps
     * to BANNER_HEIGHT_50 and 300x250 to RECTANGLE_HEIGHT_250. Any other height, a null first
     * entry or an empty list returns null, which makes onCheckAndSetAdParam throw.
     */
    @VisibleForTesting
    AdSize convertAdSize(List<SizeModel> requestSizes) {
        if (!CollectionUtils.isEmpty(requestSizes) && requestSizes.get(0) != null) {
            SizeModel sizeModel = requestSizes.get(0);

            if (sizeModel.getHeight() == AdSize.BANNER_HEIGHT_50.getHeight()) {
                return AdSize.BANNER_HEIGHT_50;
            } else if (sizeModel.getHeight() == AdSize.BANNER_HEIGHT_90.getHeight()) {
                return AdSize.BANNER_HEIGHT_90;
            } else if (sizeModel.getHeight() == AdSize.RECTANGLE_HEIGHT_250.getHeight()) {
                return AdSize.RECTANGLE_HEIGHT_250;
            }
        }
        return null;
    }

    /**
     * Needs placementId and fanAdSize set by onCheckAndSetAdParam. The global Audience Network
     * test-mode flag is set before loadAd so that it applies to this request.
     */
    @VisibleForTesting
    void createAndLoadBannerAd() {
        adView = new AdView(context, placementId, fanAdSize);

        AdSettings.setTestMode(FanUtils.isTestMode());

        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new FanBannerAdListener()).build());

        adRequested();
    }

    /**
     * Impressions come from the listener's onLoggingImpression, which reports
     * adRenderedImpression.
     */
    @Override
    public boolean hasImpressionCallback() {
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Nulling adView after destroying it makes getAdView return null for the rest of the
        // adapter's life.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        gfpAdSize = null;
    }

    @Override
    protected void onCheckAndSetAdParam() throws InvalidParamException {
        placementId = FanUtils.getPlacementId(adInfo.getSdkRequestInfo());

        fanAdSize = convertAdSize(adInfo.getRequestSizes());

        if (fanAdSize == null) {
            throw new InvalidParamException("Invalid request sizes");
        }
    }

    @Override
    protected void onRequestAd() {
        // Loading waits for the shared initializer; if it is already initialized,
        // createAndLoadBannerAd runs synchronously inside this call.
        FanInitializer.getInstance().initialize(context, new FanInitializer.FanInitializedListener() {
            @Override
            public void onInitializeSuccess() {
                createAndLoadBannerAd();
            }

            @Override
            public void onInitializeError(String message) {
                GfpLogger.e(LOG_TAG, "Failed to initialize: %s", message);

                // Init failure is reported as a LOAD_ERROR with its own code, separate from the
                // listener's load errors.
                GfpError gfpError = new GfpError(GfpErrorType.LOAD_ERROR, "GFP_THIRD_PARTY_INIT_ERROR", message);
                adError(gfpError);
            }
        });
    }

    @Nullable
    @Override
    protected GfpBannerAdSize getAdSize() {
        return gfpAdSize;
    }

    @Nullable
    @Override
    protected View getAdView() {
        return adView;
    }

    @VisibleForTesting
    class FanBannerAdListener implements AdListener {

        @Override
        public void onError(Ad ad, AdError error) {
            GfpLogger.e(LOG_TAG, "onError");

            // Every load error is typed LOAD_NO_FILL_ERROR. The tracking stat is NO_FILL only for
            // error code 1001 and ERROR for any other code.
            EventTrackingStatType stat = EventTrackingStatType.ERROR;
            if (error.getErrorCode() == 1001) {
                stat = EventTrackingStatType.NO_FILL;
            }

            GfpError gfpError = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, String.valueOf(error.getErrorCode()),
                    error.getErrorMessage());
            gfpError.setStat(stat);
            adError(gfpError);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            GfpLogger.d(LOG_TAG, "onAdLoaded");

            // Reset first so that a load without fanAdSize reports no size instead of a stale one.
            gfpAdSize = null;
            if (fanAdSize != null) {
                gfpAdSize = new GfpBannerAdSize(fanAdSize.getWidth(), fanAdSize.getHeight());
            }
            adLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            GfpLogger.d(LOG_TAG, "onAdClicked");

            adClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            GfpLogger.d(LOG_TAG, "onLoggingImpression");

            adRenderedImpression();
        }
    }
}
