/*
 * Loads a MoPub native ad for the mediation layer and hands it over as a MoPubNativeAdMapper.
 * onCheckAndSetAdParam requires an Activity context and resolves the ad unit id. onRequestAd then
 * waits for the shared MoPubInitializer before createAndLoadAd sends the request.
 * MoPubNetworkListener turns the result into adLoaded or adError, and MoPubEventListener forwards
 * impressions and clicks. The loader, ad and mapper fields hold the request's state until destroy
 * releases them.
 */
package com.naver.gfpsdk.provider;

import android.app.Activity;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;

import java.util.EnumSet;

@Provider(type = CreativeType.NATIVE, value = RenderType.MOPUB)
public class MoPubNativeAdapter extends GfpNativeAdAdapter {
    private static final String                  LOG_TAG                = MoPubNativeAdapter.class.getSimpleName();
    /**
     * Used instead of the configured ad unit whenever MoPub test mode is on.
     */
    private static final String                  TEST_NATIVE_AD_UNIT_ID = "YOUR_MOPUB_TEST_NATIVE_AD_UNIT_ID";

    @VisibleForTesting String    adUnitId;
    @VisibleForTesting NativeAd           nativeAd;
    @VisibleForTesting MoPubNativeAdMapper adMapper;
    private MoPubNative nativeAdLoader;

    @VisibleForTesting
    void createAndLoadAd() {
        nativeAdLoader = new MoPubNative(context,
                adUnitId, new MoPubNetworkListener());

        // The renderer gets a binder with layout id 0 and no asset views; the mapper's trackView
        // attaches the ad to publisher views instead.
        final ViewBinder adViewBinder = new ViewBinder.Builder(0).build(); // layout id
        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(adViewBinder);
        nativeAdLoader.registerAdRenderer(renderer);

        // Only the five assets the mapper reads are requested.
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.ICON_IMAGE
        );

        // Keywords combine the GFP bid price with the publisher's keywords, and user data keywords
        // carry age and gender, both built by MoPubUtils.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .keywords(MoPubUtils.getKeywords(adParam, adInfo.getBidPrice()))
                .userDataKeywords(MoPubUtils.getUserDataKeywords(adParam))
                .desiredAssets(desiredAssets)
                .build();

        nativeAdLoader.makeRequest(requestParameters);
        adRequested();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }
        // The event listener is detached after destroy so later impression or click events are not
        // forwarded here.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd.setMoPubNativeEventListener(null);
            nativeAd = null;
        }
    }

    @Override
    protected void onCheckAndSetAdParam() throws InvalidParamException {
        if (!(context instanceof Activity)) {
            throw new InvalidParamException("MoPub SDK required an Activity context.");
        }

        // Test mode is read from MoPubProviderOptions registered with the provider manager;
        // otherwise getAdUnitId throws InvalidParamException for a missing request map or a blank
        // AD_UNIT_ID.
        if (MoPubUtils.isTestMode()) {
            adUnitId = TEST_NATIVE_AD_UNIT_ID;
        } else {
            adUnitId = MoPubUtils.getAdUnitId(adInfo.getSdkRequestInfo());
        }
    }

    @Override
    protected void onRequestAd() {
        final MoPubInitializer initializer = MoPubInitializer.getInstance();

        // createAndLoadAd serves as the init listener, so it runs at once if MoPub is already
        // initialized, or else when the pending start finishes.
        initializer.initialize(context, adUnitId, this::createAndLoadAd);
    }

    /**
     * Called when receiving the impression and click events from MoPub.
     */
    @VisibleForTesting
    class MoPubEventListener implements NativeAd.MoPubNativeEventListener {
        @Override
        public void onImpression(View view) {
            GfpLogger.d(LOG_TAG, "onImpression");
            adRenderedImpression();
        }

        @Override
        public void onClick(View view) {
            GfpLogger.d(LOG_TAG, "onClick");
            adClicked();}
    }

    /**
     * Called when receiving the ad network result from MoPub.
     */
    @VisibleForTesting
    class MoPubNetworkListener implements MoPubNative.MoPubNativeNetworkListener {
        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            GfpLogger.d(LOG_TAG, "onNativeLoad");
            // Keeping the NativeAd lets destroy release it and detach its event listener.
            MoPubNativeAdapter.this.nativeAd = nativeAd;
            nativeAd.setMoPubNativeEventListener(new MoPubEventListener());

            BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
            // Only StaticNativeAd is mapped; any other ad type is reported as no fill.
            if (baseNativeAd instanceof StaticNativeAd) {
                adMapper = new MoPubNativeAdMapper((StaticNativeAd) baseNativeAd, nativeAdOptions,
                    new GfpNativeAdMapper.NativeAdTrackListener() {
                        @Override
                        public void onStartTrackingView() {
                            startTrackingView();
                        }

                        @Override
                        public void onTrackViewSuccess(View nativeAdView) {
                            trackViewSuccess(nativeAdView);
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
                adMapper.mapMoPubNative(context, new GfpNativeAdMapper.NativeAdMapperListener() {
                    @Override
                    public void onMappingSuccess() {
                        // adLoaded is deferred until mapping, including the icon download,
                        // completes.
                        adLoaded(adMapper);
                    }

                    @Override
                    public void onMappingFailed(String reason) {
                        GfpLogger.e(LOG_TAG, reason);
                        // A mapping failure counts as no fill in stats.
                        GfpError error = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_NO_FILL", reason);
                        error.setStat(EventTrackingStatType.NO_FILL);
                        adError(error);
                    }
                });
            } else {
                String errorMessage = "Received inappropriate native ad object.";
                GfpLogger.e(LOG_TAG, errorMessage);
                GfpError error = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_NO_FILL", errorMessage);
                error.setStat(EventTrackingStatType.NO_FILL);
                adError(error);
            }
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            GfpLogger.e(LOG_TAG, "onNativeFail");
            EventTrackingStatType trackingStat = EventTrackingStatType.ERROR;
            // Empty responses and network no-fill count as NO_FILL in stats, all other codes as
            // ERROR; the error type stays LOAD_NO_FILL_ERROR either way, with the code name as the
            // sub-code.
            if (errorCode == NativeErrorCode.EMPTY_AD_RESPONSE
                    || errorCode == NativeErrorCode.NETWORK_NO_FILL) {
                trackingStat = EventTrackingStatType.NO_FILL;
            }
            GfpError error = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, errorCode.name(), errorCode.toString());
            error.setStat(trackingStat);
            adError(error);
        }
    }
}
