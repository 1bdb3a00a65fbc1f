/*
 * Serves GFP banner requests through a MoPubView. onCheckAndSetAdParam requires an Activity
 * context and chooses the ad unit ID: in test mode it comes from the first request size, otherwise
 * from the request info. onRequestAd builds the view with auto refresh off, keywords and a
 * listener, then loads only when MoPubInitializer calls back. The listener records the loaded
 * size, maps failures to GFP errors and reports clicks. destroy releases the view.
 */
package com.naver.gfpsdk.provider;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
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

@Provider(type = CreativeType.BANNER, value = RenderType.MOPUB)
public class MoPubBannerAdapter extends GfpBannerAdAdapter {

    private static final String LOG_TAG = "MoPubBannerAdapter";
    private static final String TEST_BANNER_AD_UNIT_ID = "b195f8dd8ded45fe847ad89ed1d016da";
    private static final String TEST_MRECT_BANNER_AD_UNIT_ID = "252412d5e9364a05ab77d9396346d73d";

    @VisibleForTesting
    MoPubView adView;
    @VisibleForTesting
    GfpBannerAdSize adSize;
    @VisibleForTesting
    String adUnitId;

    @Override
    protected void onCheckAndSetAdParam() throws InvalidParamException {
        // MoPub SDK require activity context.
        if (!(context instanceof Activity)) {
            throw new InvalidParamException("MoPub SDK required an Activity context.");
        }
        // If the test mode is enabled,
        // you need to use the test ad unit ID provided by the MoPub as follows:
        // 1) b195f8dd8ded45fe847ad89ed1d016da - For ads with a size of 320x50.
        // 2) 252412d5e9364a05ab77d9396346d73d - For ads with a size of 300x250.
        if (MoPubUtils.isTestMode()) {
            // Only the first request size is used; an empty list or a null first entry throws. For
            // example, 320x50 picks the banner test ID, and 728x90 throws an invalid-size error.
            if (CollectionUtils.isEmpty(adInfo.getRequestSizes()) || adInfo.getRequestSizes().get(0) == null) {
                throw new InvalidParamException("Missing request size.");
            }
            SizeModel s = adInfo.getRequestSizes().get(0);
            if (s.getWidth() == 320 && s.getHeight() == 50)
                adUnitId = TEST_BANNER_AD_UNIT_ID;
            else if (s.getWidth() == 300 && s.getHeight() == 250)
                adUnitId = TEST_MRECT_BANNER_AD_UNIT_ID;
            else
                throw new InvalidParamException("Invalid request size.");
        } else {
            adUnitId = MoPubUtils.getAdUnitId(adInfo.getSdkRequestInfo());
        }
    }

    @Override
    protected void onRequestAd() {
        adView = new MoPubView(context);
        adView.setAdUnitId(adUnitId);
        // Disables its automatic refresh.
        adView.setAutorefreshEnabled(false);
        // Keywords combine the ad parameters with the bid price from adInfo.
        adView.setKeywords(MoPubUtils.getKeywords(adParam, adInfo.getBidPrice()));
        adView.setUserDataKeywords(MoPubUtils.getUserDataKeywords(adParam));

        adView.setBannerAdListener(new MoPubBannerAdListener());
        // Loading waits for the initializer callback; loadBannerAd checks adView because destroy
        // may have cleared it before the callback runs.
        MoPubInitializer.getInstance().initialize(context, adUnitId, () -> loadBannerAd());
    }

    private void loadBannerAd() {
        if (adView != null) {
            adView.loadAd();
            adRequested();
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

    @Override
    public void destroy() {
        // Setting adView to null stops a late initializer callback from loading a destroyed view.
        super.destroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        adSize = null;
    }

    @VisibleForTesting
    class MoPubBannerAdListener implements MoPubView.BannerAdListener {

        @Override
        public void onBannerLoaded(MoPubView banner) {
            GfpLogger.d(LOG_TAG, "onBannerLoaded");
            // The size comes from the banner as loaded, not from the requested size.
            adSize = new GfpBannerAdSize(banner.getAdWidth(), banner.getAdHeight());
            adLoaded();
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            GfpLogger.e(LOG_TAG, "onBannerFailed");
            EventTrackingStatType stat = EventTrackingStatType.ERROR;
            // Only MoPub's NO_FILL code is tracked as NO_FILL; every other code is tracked as
            // ERROR, with the code name as the sub-code.
            if (errorCode == MoPubErrorCode.NO_FILL) {
                stat = EventTrackingStatType.NO_FILL;
            }
            GfpError adError = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, errorCode.name(), errorCode.toString());
            adError.setStat(stat);
            adError(adError);
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            GfpLogger.d(LOG_TAG, "onBannerClicked");
            adClicked();
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {
            GfpLogger.d(LOG_TAG, "onBannerExpanded");
        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {
            GfpLogger.d(LOG_TAG, "onBannerCollapsed");
        }
    }

}
