package com.naver.linewebtoon.policy

import android.content.Context
import android.content.SharedPreferences
import com.naver.linewebtoon.common.model.CountryInfo
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.policy.EventTrackingPolicyManager.Region
import com.naver.linewebtoon.policy.model.AgeType

/**
 * Region flags of the last country lookup (PolicyRepository.region), and the age-gate rules that
 * follow from them. A region nobody has looked up yet counts as ETC.
 */
object AgeGatePolicy {

    private const val KEY_GDPR = "gdpr"
    private const val KEY_CCPA = "ccpa"
    private const val KEY_COPPA = "coppa"

    fun preferences(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("age_gate_policy", Context.MODE_PRIVATE)

    fun saveRegion(context: Context, countryInfo: CountryInfo) {
        preferences(context).edit()
            .putBoolean(KEY_GDPR, countryInfo.gdpr)
            .putBoolean(KEY_CCPA, countryInfo.ccpaCountry)
            .putBoolean(KEY_COPPA, countryInfo.coppaCountry)
            .apply()
    }

    @JvmStatic
    fun isGdprRegion(context: Context) = preferences(context).getBoolean(KEY_GDPR, false)

    @JvmStatic
    fun isCcpaRegion(context: Context) = preferences(context).getBoolean(KEY_CCPA, false)

    @JvmStatic
    fun isCoppaRegion(context: Context) = preferences(context).getBoolean(KEY_COPPA, false)

    /**
     * GDPR wins over COPPA, and COPPA over CCPA (a COPPA country is also checked with isCcpaRegion).
     */
    @JvmStatic
    fun findRegion(context: Context): Region = when {
        isGdprRegion(context) -> Region.GDPR
        isCoppaRegion(context) -> Region.COPPA
        isCcpaRegion(context) -> Region.CCPA
        else -> Region.ETC
    }

    @JvmStatic
    fun getRegion(context: Context): Region = findRegion(context)

    @JvmStatic
    fun isGdprRequired(context: Context) = isGdprRegion(context)

    @JvmStatic
    fun isCoppaRequired(context: Context) = isCoppaRegion(context)

    @JvmStatic
    fun isCoppaConsentRegion(context: Context) = isCoppaRegion(context)

    /**
     * The age gate (and the account's age type kept by the server) applies in COPPA regions.
     */
    @JvmStatic
    fun isAgeGateRequired(context: Context) = isCoppaRegion(context)

    @JvmStatic
    fun isAgeGateEnabled(context: Context) = isAgeGateRequired(context)

    @JvmStatic
    fun needsPolicyCheck(context: Context) = isAgeGateRequired(context)

    @JvmStatic
    fun isAgeTypeRequired(context: Context) = isAgeGateRequired(context)

    /**
     * Marketing consent is asked for where it must be opt-in.
     */
    @JvmStatic
    fun needsMarketingConsent(context: Context) = isGdprRegion(context)

    /**
     * A child in a COPPA region.
     */
    @JvmStatic
    fun isUnderAge(context: Context) =
        isCoppaRegion(context) && AgeType.findByName(AppPreferences.getAgeType()) == AgeType.CHILD

    @JvmStatic
    fun isCoppa(context: Context) = isUnderAge(context)

    @JvmStatic
    fun isBlocked(context: Context) = isUnderAge(context)
}
