package com.naver.linewebtoon.policy.gdpr

import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.policy.AgeGatePolicy

/**
 * GDPR consent state. A consent is saved when the consent screen is sent, and completed for the
 * current consent version; one saved for an older version counts as having new updates.
 */
object GdprRegionChecker {

    private const val CONSENT_VERSION = 1
    private const val KEY_CONSENT_SAVED = "gdprConsentSaved"
    private const val KEY_CONSENT_AGREED = "gdprConsentAgreed"
    private const val KEY_CONSENT_VERSION = "gdprConsentVersion"

    private val context
        get() = LineWebtoonApplication.applicationContextHolder.context

    private val preferences
        get() = AgeGatePolicy.preferences(context)

    val isGdprRegion: Boolean
        get() = AgeGatePolicy.isGdprRegion(context)

    @JvmStatic
    fun saveConsent(agreed: Boolean) {
        preferences.edit().putBoolean(KEY_CONSENT_SAVED, true).putBoolean(KEY_CONSENT_AGREED, agreed).apply()
    }

    @JvmStatic
    fun isConsentSaved() = preferences.getBoolean(KEY_CONSENT_SAVED, false)

    @JvmStatic
    fun onConsentCompleted() {
        preferences.edit().putInt(KEY_CONSENT_VERSION, CONSENT_VERSION).apply()
    }

    @JvmStatic
    fun isConsentCompleted() = isConsentSaved() && preferences.getInt(KEY_CONSENT_VERSION, 0) >= CONSENT_VERSION

    @JvmStatic
    fun hasNewUpdates() = isConsentSaved() && !isConsentCompleted()

    /**
     * False while a GDPR region still needs the consent.
     */
    @JvmStatic
    fun check() = !isGdprRegion || isConsentCompleted()
}
