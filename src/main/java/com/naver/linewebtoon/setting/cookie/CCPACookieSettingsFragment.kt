/*
 * Shows CCPA tracking toggles: five per-vendor switches backed by AppPreferences, plus a marketing
 * master switch that is on only when all five are on. Flipping a vendor switch saves it and
 * recomputes the master under updatingMarketing, so the master's own listener does not cascade.
 * Flipping the master sets all five under updatingAll: each vendor listener still saves its value
 * but skips its own event, leaving a single AdMarketing event. The policy manager is
 * re-initialized whenever the screen pauses.
 */
package com.naver.linewebtoon.setting.cookie

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.event.CookieSettingsCcpaBinding
import com.naver.linewebtoon.policy.EventTrackingPolicyManager
import com.naver.linewebtoon.setting.TermsPageHelper
import com.tidee.ironservice.R

@TrackingScreen("CCPACookieSettings")
class CCPACookieSettingsFragment : Fragment(R.layout.cookie_settings_ccpa) {
    // Set while the marketing switch is synced from the single options
    private var updatingMarketing = false
    // Set while all single options are switched by the marketing switch
    private var updatingAll = false

    override fun onStart() {
        super.onStart()
        GaTracker.trackScreen(this, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vb = CookieSettingsCcpaBinding.bind(view)
        initViewState(vb)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViewState(vb: CookieSettingsCcpaBinding) {
        val prefs = AppPreferences

        TermsPageHelper.setCookiePolicyMessage(
            vb.description1,
            R.string.ccpa_cookie_settings_desc,
            R.string.ccpa_cookie_settings_desc_link_cookie_policy,
            R.color.webtoon_link
        ) {
            // Runs when the cookie-policy link is tapped, in addition to the link's own deep link.
            GaTracker.logEvent("CKSettings", "CookiePolicyLink")
        }

        // The initial state is assigned before the listener is attached, so restoring saved values
        // neither writes preferences nor logs events.
        vb.googleOption.isChecked = prefs.isGoogleTrackingEnabled()
        vb.googleOption.setOnCheckedChangeListener { _, isChecked ->
            prefs.setGoogleTrackingEnabled(isChecked)
            // The master is synced after saving, so it sees the new value of this switch.
            syncMarketingOption(vb)
            // Events are skipped when the master drives the change. For example, turning the
            // master on logs only AdMarketingOn, not five vendor events.
            if (!updatingAll) {
              GaTracker.logEvent("CKSettings", if (isChecked) "GoogleOn" else "GoogleOff")
            }
        }

        vb.facebookOption.isChecked = prefs.isFacebookTrackingEnabled()
        vb.facebookOption.setOnCheckedChangeListener { _, isChecked ->
            prefs.setFacebookTrackingEnabled(isChecked)
            syncMarketingOption(vb)
            if (!updatingAll) {
              GaTracker.logEvent("CKSettings", if (isChecked) "FacebookOn" else "FacebookOff")
            }
        }

        vb.branchOption.isChecked = prefs.isBranchTrackingEnabled()
        vb.branchOption.setOnCheckedChangeListener { _, isChecked ->
            prefs.setBranchTrackingEnabled(isChecked)
            syncMarketingOption(vb)
            if (!updatingAll) {
              GaTracker.logEvent("CKSettings", if (isChecked) "TuneOn" else "TuneOff")
            }
        }

        vb.twitterOption.isChecked = prefs.isTwitterTrackingEnabled()
        vb.twitterOption.setOnCheckedChangeListener { _, isChecked ->
            prefs.setTwitterTrackingEnabled(isChecked)
            syncMarketingOption(vb)
            if (!updatingAll) {
              GaTracker.logEvent("CKSettings", if (isChecked) "TwitterOn" else "TwitterOff")
            }
        }

        vb.inmobiOption.isChecked = prefs.isInmobiTrackingEnabled()
        vb.inmobiOption.setOnCheckedChangeListener { _, isChecked ->
            prefs.setInmobiTrackingEnabled(isChecked)
            syncMarketingOption(vb)
            if (!updatingAll) {
              GaTracker.logEvent("CKSettings", if (isChecked) "InMobiOn" else "InMobiOff")
            }
        }

        // This is computed after all five switches are restored and before the master's listener
        // exists, so it cannot trigger setAllOptions.
        vb.marketingOption.isChecked = areAllOptionsChecked(vb)
        vb.marketingOption.setOnCheckedChangeListener { _, isChecked ->
            if (updatingMarketing) return@setOnCheckedChangeListener
            // While this loop runs, each vendor's sync may flip the master midway, but the master
            // ends matching isChecked once the last switch is set.
            setAllOptions(vb, isChecked)
            GaTracker.logEvent("CKSettings", if (isChecked) "AdMarketingOn" else "AdMarketingOff")
        }
    }

    private fun areAllOptionsChecked(vb: CookieSettingsCcpaBinding): Boolean {
        return arrayOf(
            vb.googleOption, vb.facebookOption, vb.branchOption, vb.twitterOption, vb.inmobiOption
        ).all { it.isChecked }
    }

    private fun syncMarketingOption(vb: CookieSettingsCcpaBinding) {
        // The flag is raised only around the assignment, so a user-driven master change is not
        // suppressed afterwards.
        updatingMarketing = true
        vb.marketingOption.isChecked = areAllOptionsChecked(vb)
        updatingMarketing = false
    }

    private fun setAllOptions(vb: CookieSettingsCcpaBinding, checked: Boolean) {
        updatingAll = true
        arrayOf(
            vb.googleOption, vb.facebookOption, vb.branchOption, vb.twitterOption, vb.inmobiOption
        ).forEach {
            // CompoundButton notifies only when the state actually changes, so switches already at
            // this value are neither saved nor synced again.
            it.isChecked = checked
        }
        updatingAll = false
    }

    override fun onPause() {
        super.onPause()
        // This runs after any toggles here have been saved to preferences. It is skipped when the
        // fragment has no context.
        context?.let { EventTrackingPolicyManager.init(it) }
    }
}
