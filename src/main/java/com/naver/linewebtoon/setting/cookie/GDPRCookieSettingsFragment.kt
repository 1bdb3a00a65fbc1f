/*
 * Shows cookie and tracking consent checkboxes, saves each change to AppPreferences, logs a GA
 * event for it, and applies the tracking policy again on pause in GDPR regions. The five ad
 * checkboxes sit under one marketing group checkbox, and the two analytics checkboxes sit under
 * one analytics group checkbox. Checking a group pushes its state into all of its children. Any
 * child change recomputes its group as "every child checked". The two flag fields stop these two
 * directions from triggering each other, and they keep a group toggle from also logging one event
 * per child.
 */
package com.naver.linewebtoon.setting.cookie

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.databinding.CookieSettingsGdprBinding
import com.naver.linewebtoon.policy.EventTrackingPolicyManager
import com.naver.linewebtoon.policy.gdpr.GdprRegionChecker
import com.naver.linewebtoon.setting.TermsPageHelper
import com.tidee.ironservice.R

/**
 * 쿠키 설정 화면을 관리하는 클래스
 */
@TrackingScreen("CookieSetting")
class GDPRCookieSettingsFragment : Fragment(R.layout.cookie_settings_gdpr) {
    /**
     * True while a group checkbox writes its state into its children. The child listeners still
     * save their preference and recompute the group, but they skip their own On/Off event, so one
     * group action logs only the group event.
     */
    private var bulkUpdating = false
    /**
     * True while a child change recomputes a group checkbox, so that group's listener ignores the
     * change and does not push it back onto all the children. Both the analytics group and the
     * marketing group use this flag.
     */
    private var analyticsSyncing = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is not kept in a field. It is passed to every helper that needs the views.
        val binding = CookieSettingsGdprBinding.bind(view)

        initViewState(binding)
    }

    override fun onStart() {
        super.onStart()
        GaTracker.trackScreen(this, null)
    }

    override fun onPause() {
        super.onPause()

        //GDPR지역이면 Policy설정을 수행한다.
        if (GdprRegionChecker.isGdprRegion) {
            // Skipped when the fragment has no context. This runs on every pause, after any
            // toggles have already written their values to AppPreferences.
            context?.let { EventTrackingPolicyManager.init(it) }
        }
    }

    /**
     * 뷰 상태 초기화
     */
    private fun initViewState(binding: CookieSettingsGdprBinding) {
        // 첫 번째 설명
        binding.description1.apply {
            TermsPageHelper.setCookiePolicyMessage(
                this,
                R.string.cookie_settings_desc_1,
                R.string.cookie_settings_desc_1_link_privacy_policy,
                R.color.webtoon_link
            ) {
                // Runs when the policy link inside the description text is tapped.
                GaTracker.logEvent("CookieSetting", "CookiePolicyLink")
            }
        }

        val prefs = AppPreferences

        // Google 광고
        binding.googleOption.isChecked = prefs.isGoogleEnabled
        binding.googleOption.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.isGoogleEnabled = isChecked
            // Example: all five ad options are checked and the user unchecks this one. The
            // preference is saved, the marketing group is set to false under analyticsSyncing so
            // the other four stay checked, and GoogleOff is logged.
            updateMarketingOption(binding)
            if (!bulkUpdating) {
                GaTracker.logEvent("CookieSetting", if (isChecked) "GoogleOn" else "GoogleOff")
            }
        }
        // Facebook 광고
        binding.facebookOption.isChecked = prefs.isFacebookEnabled
        binding.facebookOption.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.isFacebookEnabled = isChecked
            updateMarketingOption(binding)
            if (!bulkUpdating) {
                GaTracker.logEvent("CookieSetting", if (isChecked) "FacebookOn" else "FacebookOff")
            }
        }
        // Branch 광고
        binding.branchOption.isChecked = prefs.isBranchEnabled
        binding.branchOption.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.isBranchEnabled = isChecked
            updateMarketingOption(binding)
            if (!bulkUpdating) {
                GaTracker.logEvent("CookieSetting", if (isChecked) "TuneOn" else "TuneOff")
            }
        }
        // Twitter 광고
        binding.twitterOption.isChecked = prefs.isTwitterEnabled
        binding.twitterOption.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.isTwitterEnabled = isChecked
            updateMarketingOption(binding)
            if (!bulkUpdating) {
                GaTracker.logEvent("CookieSetting", if (isChecked) "TwitterOn" else "TwitterOff")
            }
        }
        // Inmobi 광고
        binding.inmobiOption.isChecked = prefs.isInmobiEnabled
        binding.inmobiOption.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.isInmobiEnabled = isChecked
            updateMarketingOption(binding)
            if (!bulkUpdating) {
                GaTracker.logEvent("CookieSetting", if (isChecked) "InMobiOn" else "InMobiOff")
            }
        }

        //마케팅 광고
        binding.marketingOption.isChecked = isMarketingChecked(binding)
        binding.marketingOption.setOnCheckedChangeListener { _, isChecked ->
            if (!analyticsSyncing) {
                // Example: the user unchecks the group. Each ad child flips to false and saves its
                // preference without logging, then a single AdMarketingOff event is logged.
                setAdGroupChecked(binding, isChecked)
                GaTracker.logEvent("CookieSetting", if (isChecked) "AdMarketingOn" else "AdMarketingOff")
            }
        }

        // Google Analytics
        binding.googleAnalyticsOption.isChecked = prefs.isGoogleAnalyticsEnabled
        binding.googleAnalyticsOption.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.isGoogleAnalyticsEnabled = isChecked
            updateAnalyticsOption(binding)
            if (!bulkUpdating) {
                GaTracker.logEvent("CookieSetting", if (isChecked) "GAOn" else "GAOff")
            }
        }
        // Firebase Analytics
        binding.firebaseAnalyticsOption.isChecked = prefs.isFirebaseAnalyticsEnabled
        binding.firebaseAnalyticsOption.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.isFirebaseAnalyticsEnabled = isChecked
            updateAnalyticsOption(binding)
            if (!bulkUpdating) {
                GaTracker.logEvent("CookieSetting", if (isChecked) "FBAnalyticsOn" else "FBAnalyticsOff")
            }
        }

        // 사용자 분석 전체 선택 체크박스
        binding.analyticsOption.isChecked = isAnalyticsChecked(binding)
        binding.analyticsOption.setOnCheckedChangeListener { _, isChecked ->
            if (!analyticsSyncing) {
                setAnalyticsGroupChecked(binding, isChecked)
                GaTracker.logEvent("CookieSetting", if (isChecked) "AnalysisOn" else "AnalysisOff")
            }
        }
    }

    /**
     * 사용자 분석 전체의 체크 상태 관리
     */
    private fun isAnalyticsChecked(binding: CookieSettingsGdprBinding): Boolean {
        // The group counts as checked only when both analytics options are checked.
        return listOf(
            binding.googleAnalyticsOption,
            binding.firebaseAnalyticsOption
        ).all { it.isChecked }
    }

    /**
     * 사용자 분석 전체 옵션 설정
     */
    private fun setAnalyticsGroupChecked(binding: CookieSettingsGdprBinding, checked: Boolean) {
        // Setting isChecked calls the child listener right away, but only for children whose state
        // actually changes. This flag therefore has to be set before the loop and cleared after
        // it.
        bulkUpdating = true
        listOf(
            binding.googleAnalyticsOption,
            binding.firebaseAnalyticsOption
        ).forEach { it.isChecked = checked }
        bulkUpdating = false
    }

    /**
     * 사용자 분석 전체 옵션 상태 업데이트
     */
    private fun updateAnalyticsOption(binding: CookieSettingsGdprBinding) {
        analyticsSyncing = true
        // The child listener may already have made this value match. In that case nothing changes
        // and the group listener does not run.
        binding.analyticsOption.isChecked = isAnalyticsChecked(binding)
        analyticsSyncing = false
    }

    /**
     * 마케팅 광고 전체의 체크 상태 관리
     */
    private fun isMarketingChecked(binding: CookieSettingsGdprBinding): Boolean {
        // A single unchecked ad option makes this false. For example, four of the five checked
        // gives an unchecked group.
        return listOf(
            binding.googleOption,
            binding.facebookOption,
            binding.branchOption,
            binding.twitterOption,
            binding.inmobiOption
        ).all { it.isChecked }
    }

    /**
     * 마케팅 광고 전체 옵션 설정
     */
    private fun setAdGroupChecked(binding: CookieSettingsGdprBinding, checked: Boolean) {
        bulkUpdating = true
        listOf(
            binding.googleOption,
            binding.facebookOption,
            binding.branchOption,
            binding.twitterOption,
            binding.inmobiOption
        ).forEach { it.isChecked = checked }
        // Cleared only after every child has been set, so that later individual taps log their own
        // event again.
        bulkUpdating = false
    }

    /**
     * 마케팅 광고 전체 옵션 상태 업데이트
     */
    private fun updateMarketingOption(binding: CookieSettingsGdprBinding) {
        // This uses the same flag as the analytics group, so it also blocks the marketing group
        // listener while its state is being synced.
        analyticsSyncing = true
        binding.marketingOption.isChecked = isMarketingChecked(binding)
        analyticsSyncing = false
    }
}
