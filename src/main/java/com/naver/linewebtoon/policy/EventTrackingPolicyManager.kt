/*
 * Decides, per privacy region, which ad and analytics SDKs may personalize ads or track, then
 * pushes those decisions into each SDK. init finds the region; applyPolicy then fills the seven
 * flags through applyRegionPolicy before handing each flag to its setter, so the flags must be
 * computed before any setter runs. The region and flags live in this singleton and are read back
 * through the public getters. Until init runs, the getters report ETC and true. Consent choices
 * come from AppPreferences, and for COPPA the login state also counts.
 */
package com.naver.linewebtoon.policy

import android.content.Context
import com.facebook.FacebookSdk
import com.google.ads.mediation.inmobi.d_2
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.mopub.common.MoPub
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.policy.coppa.CoppaAgeGateViewModel
import com.naver.linewebtoon.policy.gdpr.GdprRegionChecker
import com.naver.linewebtoon.common.logger.AppLogger
import io.branch.referral.Branch
import org.json.JSONException
import org.json.JSONObject

object EventTrackingPolicyManager {

    // Logged-in users only: consent agreed, or requested and still within the valid period.
    private fun isCoppaConsent(): Boolean =
        if (LoginManager.isLoggedIn().not()) false
        else AppPreferences.isCoppaConsentAgreed() || (AppPreferences.isCoppaConsentRequested() && AppPreferences.getCoppaConsentRequestTime() + CoppaAgeGateViewModel.VALID_PERIOD_MILLIS > System.currentTimeMillis())

    /**
     * Starts as ETC, so getCurrentRegion returns ETC until init replaces it.
     */
    private var currentRegion: Region =
        Region.ETC
    /**
     * Each flag defaults to true and is overwritten by applyRegionPolicy on every applyPolicy
     * call.
     */
    private var admobPersonalAdEnabled = true
    private var mopubPersonalAdEnabled = true
    private var inmobiPersonalAdEnabled = true
    private var branchTrackingEnabled = true
    private var facebookTrackingEnabled = true
    private var googleAnalyticsEnabled = true
    private var firebaseAnalyticsEnabled = true

    private fun applyRegionPolicy(region: Region) {
        // Branch order matters: CCPA and COPPA are checked before saved GDPR consent, so a saved
        // GDPR choice applies to GDPR and ETC alike. For example, an ETC user with saved consent
        // and Facebook tracking denied in the GDPR preferences ends with facebookTrackingEnabled
        // false.
        when {
            region === Region.CCPA -> {
                admobPersonalAdEnabled = AppPreferences.isAdmobPersonalAdAllowed()
                mopubPersonalAdEnabled = AppPreferences.isMopubPersonalAdAllowed()
                inmobiPersonalAdEnabled = AppPreferences.isInmobiPersonalAdAllowed()
                branchTrackingEnabled = AppPreferences.isBranchTrackingAllowed()
                facebookTrackingEnabled = AppPreferences.isFacebookTrackingAllowed()

                // Under CCPA only the ad and attribution flags follow stored choices; both
                // analytics flags stay on.
                googleAnalyticsEnabled = true
                firebaseAnalyticsEnabled = true
            }
            region === Region.COPPA -> {
                // Without COPPA consent, which includes every logged-out user, everything is
                // turned off. Consent counts when it was agreed, or when it was requested at time
                // T and the current time is before T plus VALID_PERIOD_MILLIS.
                if (isCoppaConsent()) {
                    admobPersonalAdEnabled = AppPreferences.isAdmobPersonalAdAllowed()
                    mopubPersonalAdEnabled = AppPreferences.isMopubPersonalAdAllowed()
                    inmobiPersonalAdEnabled = AppPreferences.isInmobiPersonalAdAllowed()
                    branchTrackingEnabled = AppPreferences.isBranchTrackingAllowed()
                    facebookTrackingEnabled = AppPreferences.isFacebookTrackingAllowed()

                    googleAnalyticsEnabled = true
                    firebaseAnalyticsEnabled = true
                } else {
                    admobPersonalAdEnabled = false
                    mopubPersonalAdEnabled = false
                    inmobiPersonalAdEnabled = false
                    branchTrackingEnabled = false
                    facebookTrackingEnabled = false

                    googleAnalyticsEnabled = false
                    firebaseAnalyticsEnabled = false
                }
            }
            GdprRegionChecker.isConsentSaved() -> {
                admobPersonalAdEnabled = AppPreferences.isGdprAdmobPersonalAdAllowed()
                mopubPersonalAdEnabled = AppPreferences.isGdprMopubPersonalAdAllowed()
                inmobiPersonalAdEnabled = AppPreferences.isGdprInmobiPersonalAdAllowed()
                branchTrackingEnabled = AppPreferences.isGdprBranchTrackingAllowed()
                facebookTrackingEnabled = AppPreferences.isGdprFacebookTrackingAllowed()

                googleAnalyticsEnabled = AppPreferences.isGdprGoogleAnalyticsAllowed()
                firebaseAnalyticsEnabled = AppPreferences.isGdprFirebaseAnalyticsAllowed()
            }
            // Reached only when no GDPR consent is saved yet, so every flag stays off until the
            // user chooses.
            region === Region.GDPR -> {
                admobPersonalAdEnabled = false
                mopubPersonalAdEnabled = false
                inmobiPersonalAdEnabled = false
                branchTrackingEnabled = false
                facebookTrackingEnabled = false

                googleAnalyticsEnabled = false
                firebaseAnalyticsEnabled = false
            }
            else -> {
                // Any other region without saved GDPR consent allows everything.
                admobPersonalAdEnabled = true
                mopubPersonalAdEnabled = true
                inmobiPersonalAdEnabled = true
                branchTrackingEnabled = true
                facebookTrackingEnabled = true

                googleAnalyticsEnabled = true
                firebaseAnalyticsEnabled = true
            }
        }
    }

    /**
     * Only logs the value; the AdMob flag is read elsewhere through getAdmobPersonalAdEnabled.
     */
    private fun setAdmobPersonalAdEnabled(enable: Boolean) {
        AppLogger.debug("setAdmobPersonalAdEnabled: enable=$enable")
    }

    private fun setMopubPersonalAdEnabled(enable: Boolean) {
        // If MoPub returns no personal information manager, consent is left unchanged and only the
        // log line runs.
        MoPub.getPersonalInformationManager()?.let {
            if (enable) {
                it.grantConsent()
            } else {
                it.revokeConsent()
            }
        }
        AppLogger.debug("setMopubPersonalAdEnabled: enable=$enable")
    }

    private fun setInmobiPersonalAdEnabled(enable: Boolean, region: Region) {
        try {
            val consentObject = JSONObject()
            consentObject.put("gdpr_consent_available", enable)
            // GDPR and CCPA both send gdpr as 1 and ETC sends 0. COPPA adds no gdpr key, so only
            // the availability flag is sent.
            when (region) {
                Region.GDPR -> consentObject.put("gdpr", "1")
                Region.CCPA -> consentObject.put("gdpr", "1")
                Region.ETC -> consentObject.put("gdpr", "0")
                else -> Unit
            }
            d_2.b(consentObject)
        } catch (e: JSONException) {
            AppLogger.error(e)
        }
        AppLogger.debug("setInmobiPersonalAdEnabled: enable=$enable")
    }

    private fun setBranchTrackingEnabled(enable: Boolean) {
        // Branch takes a disable switch, so the flag is inverted.
        Branch.getInstance().disableTracking(enable.not())
    }

    private fun setFacebookEventTrackingEnabled(context: Context, enable: Boolean) {
        // The SDK is initialized on demand, so the calls below work even if nothing else has
        // started it.
        if (FacebookSdk.isInitialized().not()) {
            FacebookSdk.sdkInitialize(context.applicationContext)
        }
        // Both settings are written together, and only when at least one of them differs from the
        // wanted value.
        if (FacebookSdk.getAutoLogAppEventsEnabled() != enable || FacebookSdk.getAdvertiserIDCollectionEnabled() != enable) {
            FacebookSdk.setAutoLogAppEventsEnabled(enable)
            FacebookSdk.setAdvertiserIDCollectionEnabled(enable)
        }
        AppLogger.debug("setFacebookEventTrackingEnabled: enable=$enable")
    }

    private fun setGoogleAnalyticsEnabled(context: Context, enable: Boolean) {
        val googleAnalytics = GoogleAnalytics.getInstance(context)
        // Opting out is the inverse of enabling.
        googleAnalytics.setAppOptOut(enable.not())
        AppLogger.debug("setGoogleAnalyticsEnabled: enable=$enable")
    }

    private fun setFirebaseAnalyticsEnabled(context: Context, enable: Boolean) {
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enable)
        AppLogger.debug("setFirebaseAnalyticsEnabled: enable=$enable")
    }

    @JvmStatic
    fun init(context: Context) {
        // Calling init again re-reads the region and stored consents and reapplies them to every
        // SDK.
        currentRegion = AgeGatePolicy.findRegion(context)
        applyPolicy(context, currentRegion)
    }

    private fun applyPolicy(context: Context, region: Region) {
        applyRegionPolicy(region)
        setAdmobPersonalAdEnabled(admobPersonalAdEnabled)
        setMopubPersonalAdEnabled(mopubPersonalAdEnabled)
        // InMobi also needs the region to choose its gdpr value.
        setInmobiPersonalAdEnabled(inmobiPersonalAdEnabled, region)
        setBranchTrackingEnabled(branchTrackingEnabled)
        setFacebookEventTrackingEnabled(context, facebookTrackingEnabled)
        // The analytics instances are fetched with the application context rather than the
        // caller's context.
        setGoogleAnalyticsEnabled(context.applicationContext, googleAnalyticsEnabled)
        setFirebaseAnalyticsEnabled(context.applicationContext, firebaseAnalyticsEnabled)
    }

    fun getAdmobPersonalAdEnabled(): Boolean = admobPersonalAdEnabled

    fun getBranchTrackingEnabled(): Boolean = branchTrackingEnabled

    fun getFacebookTrackingEnabled(): Boolean = facebookTrackingEnabled

    fun getCurrentRegion(): Region = currentRegion

    enum class Region {
        GDPR,
        CCPA,
        COPPA,
        ETC
    }
}
