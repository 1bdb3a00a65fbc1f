/*
 * Connects GFP native ad requests to InMobi. onCheckAndSetAdParam reads the account and placement
 * IDs from the request info. onRequestAd rejects options without a media view, then initializes
 * InMobi, applies keywords and targeting, and loads an InMobiNative. The inner listener turns
 * InMobi callbacks into adapter events. On a successful load it builds an InMobiNativeAdMapper
 * whose tracking results flow back here, and it calls adLoaded only after mapping succeeds.
 */
package com.naver.gfpsdk.provider;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.util.CollectionUtils;
import com.naver.gfpsdk.util.StringUtils;

import java.util.Map;

/**
 * Registers this adapter for native creatives rendered with the INMOBI render type.
 */
@Provider(type = CreativeType.NATIVE, value = RenderType.INMOBI)
public class InMobiNativeAdapter extends GfpNativeAdAdapter {

    private static final String LOG_TAG = "InMobiNativeAdapter";

    @VisibleForTesting
    String accountId;
    @VisibleForTesting
    long placementId;
    @VisibleForTesting
    InMobiNative nativeAd;
    @VisibleForTesting
    InMobiNativeAdMapper adMapper;

    @Override
    protected void onCheckAndSetAdParam() throws InvalidParamException {
        // Checks run in a fixed order: a null map, then a blank account ID, then a blank placement
        // ID, then a non-numeric placement ID. Each failure throws InvalidParamException, so no
        // request is made.
        Map<String, String> sdkRequestInfo = adInfo.getSdkRequestInfo();
        if (sdkRequestInfo == null) {
            throw new InvalidParamException("SdkRequestInfo is null.");
        }

        accountId = sdkRequestInfo.get(InMobiUtils.ACCOUNT_ID_KEY);
        if (StringUtils.isBlank(accountId)) {
            throw new InvalidParamException("Account ID is blank.");
        }

        final String placementIdString = sdkRequestInfo.get(InMobiUtils.PLACEMENT_ID_KEY);
        if (StringUtils.isBlank(placementIdString)) {
            throw new InvalidParamException("Placement ID is blank.");
        }

        try {
            // The placement ID must fit a long: "12345" becomes 12345, and "12a" throws with the
            // NumberFormatException message.
            this.placementId = Long.parseLong(placementIdString);
        } catch (NumberFormatException e) {
            throw new InvalidParamException(e.getMessage());
        }
    }

    @Override
    protected void onRequestAd() {
        // Rejects the request before InMobi is initialized or any ad is created.
        if (!nativeAdOptions.hasMediaView()) {
            GfpError validationError = new GfpError(
                    GfpErrorType.LOAD_NOT_SUPPORTED_RENDERING_TYPE,
                    "GFP_INMOBI_NOT_SUPPORTED_NATIVE_AD_TYPE",
                    "InMobi does not support native ad without mediaView.");
            adError(validationError);
            return;
        }
        InMobiInitializer.getInstance().initialize(context, accountId);

        nativeAd = new InMobiNative(this.context, placementId, new InMobiNativeAdEventListener());
        // Keywords are joined into one string, so ["news", "sports"] becomes "news, sports".
        if (!CollectionUtils.isEmpty(adParam.getKeywords())) {
            nativeAd.setKeywords(TextUtils.join(", ", adParam.getKeywords()));
        }
        // Targeting goes through static InMobiSdk setters, so it is applied before load and stays
        // set for later requests.
        InMobiUtils.setTargeting(adParam);
        nativeAd.load();
        adRequested();
    }

    @VisibleForTesting
    class InMobiNativeAdEventListener extends NativeAdEventListener {

        @Override
        public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
            GfpLogger.d(LOG_TAG, "onAdFullScreenWillDisplay");
        }

        @Override
        public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
            GfpLogger.d(LOG_TAG, "onAdFullScreenDisplayed");
        }

        @Override
        public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
            GfpLogger.d(LOG_TAG, "onAdFullScreenDismissed");
        }

        @Override
        public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
            GfpLogger.d(LOG_TAG, "onUserWillLeaveApplication");
        }

        @Override
        public void onAdImpressed(InMobiNative inMobiNative) {
            GfpLogger.d(LOG_TAG, "onAdImpressed");
            // InMobi's impression is reported as a rendered impression.
            adRenderedImpression();
        }

        @Override
        public void onAdClicked(InMobiNative inMobiNative) {
            GfpLogger.d(LOG_TAG, "onAdClicked");
            adClicked();
        }

        @Override
        public void onAdStatusChanged(InMobiNative inMobiNative) {
            GfpLogger.d(LOG_TAG, "onAdStatusChanged");
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative) {
            GfpLogger.d(LOG_TAG, "onAdLoadSucceeded");
            // Keeps the instance handed to the callback, so the adapter and the mapper refer to
            // the same ad.
            nativeAd = inMobiNative;
            // The track listener forwards every tracking event from the mapper to the matching
            // adapter method.
            adMapper = new InMobiNativeAdMapper(inMobiNative, nativeAdOptions, new GfpNativeAdMapper.NativeAdTrackListener() {
                @Override
                public void onStartTrackingView() {
                    InMobiNativeAdapter.this.startTrackingView();
                }

                @Override
                public void onTrackViewFailed(GfpError adError) {
                    GfpLogger.e(LOG_TAG, "onTrackViewFailed: code[%d] subCode[%s] message[%s]",
                            adError.getErrorCode(), adError.getErrorSubCode(), adError.getErrorMessage());
                    InMobiNativeAdapter.this.adError(adError);
                }

                @Override
                public void onTrackViewSuccess(View trackView) {
                    InMobiNativeAdapter.this.trackViewSuccess(trackView);
                }

                @Override
                public void onUntrackView() {
                    InMobiNativeAdapter.this.untrackView();
                }
            });
            adMapper.mapInMobiNative(context, new GfpNativeAdMapper.NativeAdMapperListener() {
                @Override
                public void onMappingSuccess() {
                    InMobiNativeAdapter.this.adLoaded(adMapper);
                }

                @Override
                public void onMappingFailed(String errorMessage) {
                    GfpLogger.e(LOG_TAG, errorMessage);
                    // A mapping failure, such as a bad icon URL or a failed icon download, is
                    // reported as a no-fill error.
                    GfpError adError = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_NO_FILL", errorMessage);
                    adError.setStat(EventTrackingStatType.NO_FILL);
                    InMobiNativeAdapter.this.adError(adError);
                }
            });
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, InMobiAdRequestStatus adRequestStatus) {
            GfpLogger.e(LOG_TAG, "onAdLoadFailed");
            InMobiAdRequestStatus.StatusCode inMobiErrorCode = adRequestStatus.getStatusCode();
            EventTrackingStatType stat = EventTrackingStatType.ERROR;
            // Only InMobi's NO_FILL status is tracked as NO_FILL; any other status is tracked as
            // ERROR. Both cases use LOAD_NO_FILL_ERROR, with the status name as the sub-code.
            if (inMobiErrorCode == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                stat = EventTrackingStatType.NO_FILL;
            }
            GfpError adError = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, inMobiErrorCode.name(), adRequestStatus.getMessage());
            adError.setStat(stat);
            InMobiNativeAdapter.this.adError(adError);
        }

        @Override
        public void onRequestPayloadCreated(byte[] payload) {
            GfpLogger.d(LOG_TAG, "onRequestPayloadCreated");
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus adRequestStatus) {
            GfpLogger.d(LOG_TAG, "onRequestPayloadCreationFailed");
        }

        @Override
        public void onAdReceived(InMobiNative inMobiNative) {
            GfpLogger.d(LOG_TAG, "onAdReceived");
        }
    }
}
