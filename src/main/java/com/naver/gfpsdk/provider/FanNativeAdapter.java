/*
 * Loads an Audience Network native ad for the GFP SDK and turns it into a GFP native ad. The
 * placement ID built in onCheckAndSetAdParam feeds onRequestAd, which initializes the SDK and then
 * loads a NativeAd when the options ask for a media view, or a NativeBannerAd otherwise. Both
 * loads report to FanNativeAdListener, which wraps the loaded ad in the matching mapper.
 * InnerNativeAdMapperListener turns the mapping result into adLoaded or a no-fill error, and
 * InnerNativeAdTrackListener forwards view tracking events to the adapter. destroy releases
 * whichever ad was created.
 */
package com.naver.gfpsdk.provider;

import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;

@Provider(type = CreativeType.NATIVE, value = RenderType.FAN)
public class FanNativeAdapter extends GfpNativeAdAdapter {
    private static final String LOG_TAG = "FanNativeAdapter";

    @VisibleForTesting
    String placementId;

    @VisibleForTesting
    NativeAd nativeAd;
    @VisibleForTesting
    FanNativeAdMapper nativeAdMapper;

    @VisibleForTesting
    NativeBannerAd nativeBannerAd;
    @VisibleForTesting
    FanNativeBannerAdMapper nativeBannerAdMapper;

    @Override
    protected void onCheckAndSetAdParam() throws InvalidParamException {
        // Throws InvalidParamException when the request info is null or lacks an app or placement
        // ID, so a bad request fails here before any SDK call; the stored value is the combined
        // app and placement ID.
        this.placementId = FanUtils.getPlacementId(adInfo.getSdkRequestInfo());
    }

    @Override
    protected void onRequestAd() {
        // Loading waits for SDK initialization; an init failure is reported as a LOAD_ERROR and no
        // ad is created.
        FanInitializer.getInstance().initialize(context, new FanInitializer.FanInitializedListener() {
            @Override
            public void onInitializeSuccess() {
                // The media view option picks the ad kind here, and onAdLoaded checks the same
                // option again to pick the mapper, so both checks must agree for the mapper to
                // receive the ad this branch created.
                if (FanNativeAdapter.this.nativeAdOptions.hasMediaView()) {
                    createAndLoadNativeAd();
                } else {
                    createAndLoadNativeBannerAd();
                }
            }

            @Override
            public void onInitializeError(String message) {
                GfpLogger.e(LOG_TAG, "Failed to initialize: %s", message);
                GfpError adaptingError = new GfpError(
                        GfpErrorType.LOAD_ERROR,
                        "GFP_THIRD_PARTY_INIT_ERROR",
                        message
                );
                adError(adaptingError);
            }
        });
    }

    @VisibleForTesting
    void createAndLoadNativeAd() {
        this.nativeAd = new NativeAd(context, placementId);
        // The test-mode flag is applied to the SDK settings before each load, so a change in
        // FanProviderOptions takes effect on the next request.
        AdSettings.setTestMode(FanUtils.isTestMode());
        nativeAd.loadAd(
                nativeAd
                        .buildLoadAdConfig()
                        .withAdListener(new FanNativeAdListener())
                        .build()
        );
        // Reported as soon as the load is started; the outcome arrives later through
        // FanNativeAdListener.
        adRequested();
    }

    @VisibleForTesting
    class FanNativeAdListener implements NativeAdListener {
        @Override
        public void onAdLoaded(Ad ad) {
            GfpLogger.d(LOG_TAG, "onAdLoaded");
            if (nativeAdOptions.hasMediaView()) {
                nativeAdMapper = new FanNativeAdMapper(nativeAd, nativeAdOptions, new InnerNativeAdTrackListener());
                nativeAdMapper.mapNativeAd(new InnerNativeAdMapperListener(nativeAdMapper));
            } else {
                nativeBannerAdMapper = new FanNativeBannerAdMapper(nativeBannerAd, nativeAdOptions, new InnerNativeAdTrackListener());
                nativeBannerAdMapper.mapNativeBannerAd(new InnerNativeAdMapperListener(nativeBannerAdMapper));
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            GfpLogger.e(LOG_TAG, "onError");
            // Every SDK load failure is reported as a no-fill error whose sub code is the SDK's
            // numeric error code as text; only the stat set below tells a true no fill from other
            // errors.
            GfpError gfpError = new GfpError(
                    GfpErrorType.LOAD_NO_FILL_ERROR,
                    String.valueOf(error.getErrorCode()),
                    error.getErrorMessage()
            );

            EventTrackingStatType stat = EventTrackingStatType.ERROR;
            if (error.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {
                stat = EventTrackingStatType.NO_FILL;
            }
            gfpError.setStat(stat);

            adError(gfpError);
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

        @Override
        public void onMediaDownloaded(Ad ad) {
            // Only logged; loading and mapping are driven by onAdLoaded alone.
            GfpLogger.d(LOG_TAG, "onMediaDownloaded");
        }
    }

    @VisibleForTesting
    void createAndLoadNativeBannerAd() {
        this.nativeBannerAd = new NativeBannerAd(context, placementId);
        AdSettings.setTestMode(FanUtils.isTestMode());
        nativeBannerAd.loadAd(
                nativeBannerAd
                        .buildLoadAdConfig()
                        .withAdListener(new FanNativeAdListener())
                        .build()
        );
        adRequested();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first; each ad is unregistered from its view before being destroyed,
        // and the fields are cleared so a second destroy does nothing.
        super.destroy();
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
            nativeAd = null;
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
    }

    @VisibleForTesting
    class InnerNativeAdMapperListener implements GfpNativeAdMapper.NativeAdMapperListener {
        /**
         * The mapper that produced the result, handed to adLoaded on success.
         */
        private final GfpNativeAdMapper adMapper;

        InnerNativeAdMapperListener(GfpNativeAdMapper adMapper) {
            this.adMapper = adMapper;
        }

        @Override
        public void onMappingSuccess() {
            // Success
            adLoaded(this.adMapper);
        }

        @Override
        public void onMappingFailed(String message) {
            // Mapping Error
            GfpLogger.e(LOG_TAG, message);
            GfpError error = new GfpError(
                    GfpErrorType.LOAD_NO_FILL_ERROR,
                    "GFP_NO_FILL",
                    message
            );
            // A mapping failure means required assets were missing, so it is counted as a no fill
            // rather than an error.
            error.setStat(EventTrackingStatType.NO_FILL);
            adError(error);
        }
    }

    @VisibleForTesting
    class InnerNativeAdTrackListener implements GfpNativeAdMapper.NativeAdTrackListener
    {

        @Override
        public void onTrackViewSuccess(View view) {
            trackViewSuccess(view);
        }

        @Override
        public void onTrackViewFailed(GfpError error) {
            GfpLogger.e(LOG_TAG, "onTrackViewFailed: code[%d] subCode[%s] message[%s]",
                    error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
            // The mapper's error is passed on unchanged.
            adError(error);
        }

        @Override
        public void onStartTrackingView() {
            startTrackingView();
        }

        @Override
        public void onUntrackView() {
            untrackView();
        }
    }
}
