/*
 * Static helpers that turn GFP ad parameters into Google Mobile Ads (DFP) request objects: ad
 * sizes, the "/network/adUnit" id, native AdChoices options and a PublisherAdRequest.
 * getPublisherAdRequest calls isTestMode, which reads the DFP provider options from
 * AdProviderManager, and getTestDevice, which hashes the device's Android ID.
 * removeScrollBarInWebView is a separate view helper that walks a view tree.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.AdProviderManager;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.model.SizeModel;
import com.naver.gfpsdk.util.StringUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class DfpUtils {

    private static final String LOG_TAG = DfpUtils.class.getSimpleName();
    /**
     * Keys looked up in the SDK request-info map by getAdUnitId; both values must be non-blank.
     */
    static final String NETWORK_CODE_KEY = "NETWORK_CODE";
    static final String AD_UNIT_CODE_KEY = "AD_UNIT_CODE";
    static final String GFP_TRACKING = "GFP_TRACKING";
    /**
     * Custom-targeting key under which getPublisherAdRequest sends a non-null bid price.
     */
    private static final String GFP_BID_PRICE = "gfp_bp";

    private DfpUtils() {
    }

    /**
     * Builds one AdSize per SizeModel, in order. A size whose AdSize construction throws
     * IllegalArgumentException is logged and skipped rather than failing the request. A null or
     * empty list gives an empty array, never null.
     */
    @CheckResult
    static AdSize[] convertAdSize(List<SizeModel> requestSizes) {
        List<AdSize> adSizes = new ArrayList<>();
        if (requestSizes != null) {
            for (SizeModel sizeModel : requestSizes) {
                try {
                    adSizes.add(new AdSize(sizeModel.getWidth(), sizeModel.getHeight()));
                } catch (IllegalArgumentException ie) {
                    GfpLogger.e(LOG_TAG, "invalid size " + ie.getMessage());
                }
            }
        }
        return adSizes.toArray(new AdSize[adSizes.size()]);
    }

    /**
     * Joins the two codes as "/network/adUnit": networkCode "123" and adUnitCode "home" give
     * "/123/home". A null map, or a missing or blank code, throws InvalidParamException, and the
     * message carries both values for diagnosis.
     */
    @CheckResult
    static String getAdUnitId(Map<String, String> adParams) throws InvalidParamException {
        if (adParams == null) {
            throw new InvalidParamException("SdkRequestInfo is null.");
        }
        String networkCode = adParams.get(DfpUtils.NETWORK_CODE_KEY);
        String adUnitCode = adParams.get(DfpUtils.AD_UNIT_CODE_KEY);
        if (StringUtils.isBlank(networkCode) || StringUtils.isBlank(adUnitCode)) {
            throw new InvalidParamException(String.format("networkCode=%s, adUnitCd=%s.", networkCode, adUnitCode));
        }
        return String.format("/%s/%s", networkCode, adUnitCode);
    }

    @CheckResult
    static NativeAdOptions getNativeAdOptions(GfpNativeAdOptions nativeAdOptions) {
        int adChoicePlacement;
        if (nativeAdOptions != null) {
            // 0: top left, 2: bottom right, 3: bottom left, otherwise top right
            switch (nativeAdOptions.getAdChoicePlacement()) {
                case GfpNativeAdOptions.ADCHOICES_TOP_LEFT:
                    adChoicePlacement = NativeAdOptions.ADCHOICES_TOP_LEFT;
                    break;
                case GfpNativeAdOptions.ADCHOICES_BOTTOM_RIGHT:
                    adChoicePlacement = NativeAdOptions.ADCHOICES_BOTTOM_RIGHT;
                    break;
                case GfpNativeAdOptions.ADCHOICES_BOTTOM_LEFT:
                    adChoicePlacement = NativeAdOptions.ADCHOICES_BOTTOM_LEFT;
                    break;
                default:
                    adChoicePlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT;
                    break;
            }
        } else {
            // A null options object gets the same top-right placement as the switch's default
            // branch.
            adChoicePlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT;
        }

        return new NativeAdOptions.Builder()
                .setAdChoicesPlacement(adChoicePlacement)
                .build();
    }

    /**
     * Steps, in order: test devices when DFP test mode is on, the content URL when it is
     * non-blank, each keyword, the bid price under gfp_bp, then every user-param entry as custom
     * targeting. Null keyword sets, null user params and a null bid price are skipped.
     */
    @CheckResult
    static PublisherAdRequest getPublisherAdRequest(@NonNull Context context, @NonNull AdParam adParam,
                                                    String bidPrice) {
        PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();
        if (isTestMode()) {
            requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(getTestDevice(context));
        }

        String currentPageUrl = adParam.getCurrentPageUrl();
        if (StringUtils.isNotBlank(currentPageUrl)) {
            requestBuilder.setContentUrl(currentPageUrl);
        }

        Set<String> keywords = adParam.getKeywords();
        if (keywords != null) {

            for (String keyword : keywords) {
                requestBuilder.addKeyword(keyword);
            }
        }

        if (bidPrice != null) {
            requestBuilder.addCustomTargeting(GFP_BID_PRICE, bidPrice);
        }

        Map<String, String> userParam = adParam.getUserParam();
        if (userParam != null) {
            for (Map.Entry<String, String> entry : userParam.entrySet()) {
                requestBuilder.addCustomTargeting(entry.getKey(), entry.getValue());
            }
        }

        return requestBuilder.build();
    }

    /**
     * Returns the MD5 of the Android ID as 32 uppercase hex digits. BigInteger(1, ...) reads the
     * digest as a positive number and "%032X" left-pads with zeros, so a digest with leading zero
     * bytes still yields 32 characters. Returns null when the ID is blank or when MD5 is
     * unavailable on both attempts.
     */
    static String getTestDevice(Context context) {
        String androidId;
        for (int i = 0; i < 2; i++) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (StringUtils.isBlank(androidId)) {
                return null;
            }

            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(androidId.getBytes());

                return String.format(Locale.US, "%032X", new BigInteger(1, digest.digest()));
            } catch (NoSuchAlgorithmException e) {
                // continue for loop
            }
        }

        return null;
    }

    /**
     * True only when the DFP provider options are registered and are a DfpProviderOptions with
     * test mode on; otherwise false.
     */
    @CheckResult
    static boolean isTestMode() {
        GfpProviderOptions providerOptions = AdProviderManager.getInstance()
                .findProviderOptionsByProviderType(ProviderType.DFP);

        if (providerOptions instanceof DfpProviderOptions) {
            DfpProviderOptions options = (DfpProviderOptions) providerOptions;
            return options.isTestMode();
        }
        return false;
    }

    /**
     * Depth-first search that turns off both scroll bars on the first WebView found among a
     * group's direct children, then stops scanning that group. Child groups seen before that
     * WebView are searched recursively. A null group is ignored.
     */
    static void removeScrollBarInWebView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (viewGroup.getChildAt(i) instanceof WebView) {
                    viewGroup.getChildAt(i).setHorizontalScrollBarEnabled(false);
                    viewGroup.getChildAt(i).setVerticalScrollBarEnabled(false);
                    break;
                }
                if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                    removeScrollBarInWebView((ViewGroup) viewGroup.getChildAt(i));
                }
            }
        }
    }
}
