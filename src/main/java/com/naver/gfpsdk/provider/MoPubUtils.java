/*
 * Static helpers shared by the MoPub adapters: reading the ad unit id from the SDK request map,
 * building keyword strings for MoPub targeting, and checking the registered options for test mode.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.AdProviderManager;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.util.CollectionUtils;
import com.naver.gfpsdk.util.Joiner;
import com.naver.gfpsdk.util.StringUtils;

import java.util.Calendar;
import java.util.Map;

final class MoPubUtils {
    static final String           AD_UNIT_ID = "AD_UNIT_ID";
    static final String           GFP_BID_PRICE = "gfp_bp";
    private static final Joiner JOINER     = Joiner.on(",").skipNulls();

    private MoPubUtils() {
    }

    @NonNull
    @CheckResult
    static String getAdUnitId(Map<String, String> sdkRequestMap) throws InvalidParamException {
        if (sdkRequestMap == null) {
            throw new InvalidParamException("SdkRequestInfo is null.");
        }

        String adUnitId = sdkRequestMap.get(AD_UNIT_ID);
        if (StringUtils.isBlank(adUnitId)) {
            throw new InvalidParamException("Ad unit id is blank.");
        }

        return adUnitId;
    }

    @CheckResult
    static String getKeywords(@NonNull AdParam adParam, String bidPrice) {
        String userKeywords = null;
        if (!CollectionUtils.isEmpty(adParam.getKeywords())) {
            userKeywords = JOINER.join(adParam.getKeywords());
        }

        String gfpBidKeywords = null;
        if (bidPrice != null) {
            gfpBidKeywords = GFP_BID_PRICE + ':' + bidPrice;
        }

        // Concat all keyword
        return JOINER.join(gfpBidKeywords, userKeywords);
    }

    @CheckResult
    static String getUserDataKeywords(@NonNull AdParam adParam) {
        String ageKeywords = null;
        final Integer yob = adParam.getYob();
        if (yob != null) {
            int yearOfBirth = adParam.getYob();
            // Age is the current calendar year minus the birth year; for example, a birth year 30
            // years back gives m_age:30. Zero or negative ages add nothing.
            int age = Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth;
            if (age > 0) {
                ageKeywords = "m_age:" + age;
            }
        }
        String genderKeywords = null;
        // Only the male and female codes map to m_gender:m and m_gender:f; any other gender adds
        // no gender keyword.
        if (AdParam.Gender.MALE.getCode().equals(adParam.getGender())) {
            genderKeywords = "m_gender:m";
        } else if (AdParam.Gender.FEMALE.getCode().equals(adParam.getGender())) {
            genderKeywords = "m_gender:f";
        }

        // Concat all keyword
        return JOINER.join(ageKeywords, genderKeywords);
    }

    @CheckResult
    static boolean isTestMode() {
        GfpProviderOptions providerOptions = AdProviderManager.getInstance()
                .findProviderOptionsByProviderType(ProviderType.MOPUB);
        // False when no MoPub options are registered or the registered object is not a
        // MoPubProviderOptions.
        return providerOptions instanceof MoPubProviderOptions
                && ((MoPubProviderOptions) providerOptions).isTestMode();
    }
}
