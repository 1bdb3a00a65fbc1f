/*
 * Serves InMobi banners. onCheckAndSetAdParam validates the SDK request info, reading the account
 * ID, the placement ID parsed as a long and the first request size. onRequestAd initializes the
 * InMobi SDK, builds an InMobiBanner at that size with auto refresh and animation off, adds
 * keywords and targeting, loads it and then reports adRequested(). The nested listener turns
 * InMobi callbacks into base-class events: a successful load measures adSize and calls adLoaded(),
 * a failure builds a GfpError for adError(), and a click calls adClicked(). getAdView and
 * getAdSize expose the banner and the measured size, which stays null until a load succeeds.
 */
package com.naver.gfpsdk.provider;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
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
import com.naver.gfpsdk.util.StringUtils;

import java.util.List;
import java.util.Map;

@Provider(type = CreativeType.BANNER, value = RenderType.INMOBI)
public class InMobiBannerAdapter extends GfpBannerAdAdapter {
    private static final String LOG_TAG = InMobiBannerAdapter.class.getSimpleName();

    @VisibleForTesting InMobiBanner adView;
    @VisibleForTesting GfpBannerAdSize adSize;
    @VisibleForTesting SizeModel requestSize;
    /**
     * Parsed from the PLACEMENT_ID string during parameter checks.
     */
    @VisibleForTesting long placementId;
    @VisibleForTesting String accountId;

    @Override
    protected void onCheckAndSetAdParam() throws InvalidParamException {
        final Map<String, String> sdkRequestInfo = adInfo.getSdkRequestInfo();

        if (sdkRequestInfo == null) {
            throw new InvalidParamException("SdkRequestInfo is null.");
        }

        accountId = sdkRequestInfo.get("ACCOUNT_ID");
        if (StringUtils.isBlank(accountId)) {
            throw new InvalidParamException("Account ID is blank.");
        }

        final String placementIdString = sdkRequestInfo.get("PLACEMENT_ID");
        if (StringUtils.isBlank(placementIdString)) {
            throw new InvalidParamException("Placement ID is blank.");
        }

        // The blank check above guarantees a non-empty string here. A non-numeric value such as
        // "abc" raises NumberFormatException, which is rethrown as InvalidParamException with the
        // same message.
        try {
            placementId = Long.parseLong(placementIdString);
        } catch (NumberFormatException e) {
            throw new InvalidParamException(e.getMessage());
        }

        final List<SizeModel> requestSizes = adInfo.getRequestSizes();

        // Only the first request size is used and the rest are ignored. A list whose first entry
        // is null is rejected the same way as an empty one.
        if (CollectionUtils.isEmpty(requestSizes) || requestSizes.get(0) == null) {
            throw new InvalidParamException("Request size is empty.");
        }
        requestSize = requestSizes.get(0);
    }

    @Override
    protected void onRequestAd() {
        // The initializer acts only on its first call, so a later request with a different account
        // ID does not reinitialize the SDK.
        InMobiInitializer.getInstance().initialize(context, accountId);
        adView = new InMobiBanner(context, placementId);
        adView.setBannerSize(requestSize.getWidth(), requestSize.getHeight());
        adView.setEnableAutoRefresh(false);
        adView.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);

        if (!CollectionUtils.isEmpty(adParam.getKeywords())) {
            // Keywords are joined into one string, for example ["news", "sports"] becomes "news,
            // sports". When the list is empty, nothing is set.
            adView.setKeywords(TextUtils.join(", ", adParam.getKeywords()));
        }

        adView.setListener(new InMobiBannerAdEventListener());

        // The width and height are in the units setBannerSize received; the layout params use the
        // same size converted to pixels for this context.
        adView.setLayoutParams(new RelativeLayout.LayoutParams(
                requestSize.getWidthInPixels(context), requestSize.getHeightInPixels(context)));

        InMobiUtils.setTargeting(adParam);
        adView.load();

        // Reported after load() has been issued, recording the REQUESTED status.
        adRequested();
    }

    @Override
    public void destroy() {
        super.destroy();
        adView = null;
        adSize = null;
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

    @VisibleForTesting
    class InMobiBannerAdEventListener extends BannerAdEventListener {

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
            GfpLogger.d(LOG_TAG, "onAdLoadSucceeded");

            final ViewGroup.LayoutParams layoutParams = inMobiBanner.getLayoutParams();

            // Missing or non-positive layout params fall back to the requested size; this includes
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2). Otherwise the pixel size is divided by
            // screen density and rounded, for example 960 px at density 3.0 gives 320.
            if (layoutParams == null || layoutParams.width <= 0 || layoutParams.height <= 0) {
                adSize = new GfpBannerAdSize(requestSize.getWidth(), requestSize.getHeight());
            } else {
                adSize = new GfpBannerAdSize(
                        Math.round(layoutParams.width / context.getResources().getDisplayMetrics().density),
                        Math.round(layoutParams.height / context.getResources().getDisplayMetrics().density));
            }

            adLoaded();
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            GfpLogger.e(LOG_TAG, "onAdLoadFailed");

            // The stat type is NO_FILL only for InMobi's NO_FILL status and ERROR otherwise. The
            // error type is always LOAD_NO_FILL_ERROR, and the status code's name becomes the sub
            // code.
            EventTrackingStatType eventTrackingStatType = EventTrackingStatType.ERROR;
            final InMobiAdRequestStatus.StatusCode statusCode = inMobiAdRequestStatus.getStatusCode();

            if (statusCode == InMobiAdRequestStatus.StatusCode.NO_FILL) {
                eventTrackingStatType = EventTrackingStatType.NO_FILL;
            }
            final GfpError error = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, statusCode.name(),
                    inMobiAdRequestStatus.getMessage());
            error.setStat(eventTrackingStatType);

            adError(error);
        }

        /**
         * This callback and the others below only log; none of them reports a start, impression or
         * other base-class event.
         */
        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            GfpLogger.d(LOG_TAG, "onAdDisplayed");
        }

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            GfpLogger.d(LOG_TAG, "onAdDismissed");
        }

        @Override
        public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            GfpLogger.d(LOG_TAG, "onAdClicked");
            adClicked();
        }

        @Override
        public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            GfpLogger.d(LOG_TAG, "onRewardsUnlocked");
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            GfpLogger.d(LOG_TAG, "onUserLeftApplication");
        }

        @Override
        public void onRequestPayloadCreated(byte[] bytes) {
            GfpLogger.d(LOG_TAG, "onRequestPayloadCreated");
        }

        @Override
        public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
            GfpLogger.d(LOG_TAG, "onRequestPayloadCreationFailed");
        }
    }
}
