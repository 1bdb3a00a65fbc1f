/*
 * Requests a native-only ad through the Google Mobile Ads AdLoader, checks and maps it with
 * DfpNativeAdMapper, and reports load, click, impression and error events to the GFP native base
 * adapter. onCheckAndSetAdParam must run before onRequestAd, because it fills adUnitId, which the
 * loader builder reads. The loaded ad is kept in nativeAd until destroy releases it.
 */
package com.naver.gfpsdk.provider;

import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;

@Provider(type = CreativeType.NATIVE, value = RenderType.DFP)
public class DfpNativeAdapter extends GfpNativeAdAdapter {

    private static final String LOG_TAG = DfpNativeAdapter.class.getSimpleName();

    @VisibleForTesting
    String adUnitId;

    @VisibleForTesting
    AdLoader adLoader;

    @VisibleForTesting
    UnifiedNativeAd nativeAd;

    /**
     * Kept so the mapper, not the raw ad, is handed to adLoaded after a successful mapping.
     */
    @VisibleForTesting
    DfpNativeAdMapper adMapper;

    @Override
    public void destroy() {
        // Base cleanup runs first; the native ad is then destroyed and nulled so a repeated
        // destroy call skips it.
        super.destroy();

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    protected void onCheckAndSetAdParam() throws InvalidParamException {
        // No request sizes are checked here, since only a native ad is requested.
        adUnitId = DfpUtils.getAdUnitId(adInfo.getSdkRequestInfo());
    }

    @Override
    protected void onRequestAd() {
        adLoader = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(this::handleUnifiedNativeAdLoaded)
                .withAdListener(new DfpAdListener())
                .withNativeAdOptions(DfpUtils.getNativeAdOptions(nativeAdOptions))
                .build();
        // The request carries the ad parameters and the bid price from the ad info; adRequested
        // follows right after loadAd returns.
        adLoader.loadAd(DfpUtils.getPublisherAdRequest(context, adParam, adInfo.getBidPrice()));

        adRequested();
    }

    private void handleUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        GfpLogger.d(LOG_TAG, "OnUnifiedNativeAdLoadedListener.onUnifiedNativeAdLoaded");
        nativeAd = unifiedNativeAd;
        // The track listener relays the mapper's view-tracking events to the base adapter; a
        // tracking failure is logged with code, subcode and message and then reported as an ad
        // error.
        adMapper = new DfpNativeAdMapper(nativeAd, nativeAdOptions, new GfpNativeAdMapper.NativeAdTrackListener() {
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
        // An ad missing required assets becomes a no-fill error with NO_FILL stat; otherwise the
        // mapper is reported as loaded.
        adMapper.mapUnifiedNativeAd(new GfpNativeAdMapper.NativeAdMapperListener() {
            @Override
            public void onMappingFailed(String logMessage) {
                GfpLogger.e(LOG_TAG, logMessage);
                GfpError error = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_NO_FILL", logMessage);
                error.setStat(EventTrackingStatType.NO_FILL);
                adError(error);
            }

            @Override
            public void onMappingSuccess() {
                adLoaded(adMapper);
            }
        });
    }

    @VisibleForTesting
    class DfpAdListener extends AdListener {
        /**
         * A load is reported from the native handler after mapping, not from this callback.
         */
        @Override
        public void onAdLoaded() {
            GfpLogger.d(LOG_TAG, "onAdLoaded");
            // adLoaded() 호출하지 않음
        }

        @Override
        public void onAdOpened() {
            GfpLogger.d(LOG_TAG, "onAdOpened");
        }

        @Override
        public void onAdClicked() {
            GfpLogger.d(LOG_TAG, "onAdClicked");
            // Every SDK click callback is reported as a click, since only native ads come through
            // this loader.
            adClicked();
        }

        @Override
        public void onAdImpression() {
            GfpLogger.d(LOG_TAG, "onAdImpression");

            adRenderedImpression();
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

            // Stat is NO_FILL only for the library's no-fill code and ERROR otherwise; the numeric
            // code is passed into the error as text.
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
