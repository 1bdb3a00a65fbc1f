/*
 * Shows a cookie settings screen picked by region. The region type string and a sign-up flag are
 * read from saved state, a deep-link query or intent extras. The type is then checked against the
 * device's region through AgeGatePolicy. The result hosts either the GDPR or the CCPA settings
 * fragment, or shows a dialog that closes the activity. Both values are written back in
 * onSaveInstanceState, so recreation resolves the same screen.
 */
package com.naver.linewebtoon.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.dialog.MessageDialogFragment
import com.naver.linewebtoon.policy.AgeGatePolicy
import com.naver.linewebtoon.policy.EventTrackingPolicyManager
import com.naver.linewebtoon.policy.coppa.CoppaPrivacyPolicyDialog
import com.naver.linewebtoon.setting.cookie.CCPACookieSettingsFragment
import com.naver.linewebtoon.setting.cookie.GDPRCookieSettingsFragment
import com.tidee.ironservice.R

@TrackingScreen(
    ignore = true,
    value = "CookieSettingsActivity",
)
class CookieSettingsActivity : BaseActivity() {

    /**
     * Raw type string set by resolveRegion and saved in onSaveInstanceState; null until onCreate
     * runs.
     */
    private var regionType: String? = null
    /**
     * When true, showFragment skips the COPPA termination dialog and always attaches the CCPA
     * fragment.
     */
    private var fromSignUp = false

    override fun isSwipeBackEnabled(): Boolean = false

    override fun isBottomNavVisible(): Boolean = false

    override fun isMenuEnabled(): Boolean = false

    override fun isAutoLoginEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cookie_settings)
        setTitle(R.string.cookie_settings)
        // Must run before the region switch, because showFragment reads fromSignUp.
        readFromSignUp(savedInstanceState)

        when (resolveRegion(savedInstanceState)) {
            EventTrackingPolicyManager.Region.GDPR ->
                showFragment(GDPRCookieSettingsFragment())

            EventTrackingPolicyManager.Region.CCPA,
            EventTrackingPolicyManager.Region.COPPA ->
                showFragment(CCPACookieSettingsFragment())

            // Reached for an unknown type or when the type does not match the device's region;
            // both the button callback and cancelling finish the activity, so no empty screen is
            // left.
            EventTrackingPolicyManager.Region.ETC -> {
                MessageDialogFragment.newInstance(
                    R.string.cookie_settings_unsupport_dialog_title,
                    R.string.cookie_settings_unsupport_dialog_desc,
                    R.string.close,
                    false
                ) { finish() }.apply {
                    setOnCancelListener {
                        finish()
                    }
                }.show(supportFragmentManager, null)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TYPE, regionType)
        outState.putBoolean(KEY_FROM_SIGN_UP, fromSignUp)
    }

    private fun resolveRegion(savedInstanceState: Bundle?): EventTrackingPolicyManager.Region {
        // Sources in priority order: saved state, then the deep-link "type" query parameter, then
        // the extra, then "gdpr" as default.
        regionType = savedInstanceState?.getString(KEY_TYPE)
            ?: intent?.data?.getQueryParameter(KEY_TYPE)
                    ?: intent?.extras?.getString(KEY_TYPE)
                    ?: TYPE_GDPR
        // Both the string and the device region must match, and only exact lowercase values count.
        // Example: "ccpa" on a device where isCcpaRegion is false gives ETC.
        return when {
            regionType == TYPE_GDPR && AgeGatePolicy.isGdprRegion(this) ->
                EventTrackingPolicyManager.Region.GDPR

            regionType == TYPE_COPPA && AgeGatePolicy.isCoppaRegion(this) ->
                EventTrackingPolicyManager.Region.COPPA

            regionType == TYPE_CCPA && AgeGatePolicy.isCcpaRegion(this) ->
                EventTrackingPolicyManager.Region.CCPA

            else -> EventTrackingPolicyManager.Region.ETC
        }
    }

    private fun readFromSignUp(savedInstanceState: Bundle?) {
        // A non-null saved bundle always decides, since getBoolean returns false for a missing
        // key.
        fromSignUp = savedInstanceState?.getBoolean(KEY_FROM_SIGN_UP)
            ?: intent?.extras?.getBoolean(KEY_FROM_SIGN_UP) ?: false
    }

    private fun showFragment(fragment: Fragment) {
        // Only the CCPA fragment, also used for COPPA, passes through this gate; the GDPR fragment
        // is always attached.
        if (fragment is CCPACookieSettingsFragment) {
            val descRes = if (!LoginManager.isLoggedIn()) {
                R.string.coppa_cookie_settings_not_supported_alert_desc_not_login
            } else {
                R.string.coppa_cookie_settings_not_supported_alert_desc
            }
            // Example: logged out and not from sign-up shows the not-logged-in text, finishes on
            // dismiss, and never attaches the fragment.
            if (!fromSignUp && (
                        (AppPreferences.isCoppaRestricted() && AgeGatePolicy.isCoppaRegion(this))
                                || !LoginManager.isLoggedIn()
                        )
            ) {
                // 쿠키 설정 범위 외 Termination Dialog 표시
                CoppaPrivacyPolicyDialog.show(supportFragmentManager, descRes, false) {
                    finish()
                }
                return
            }
        }

        // Replace keeps one fragment in the container, even when onCreate runs again after
        // recreation.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_FROM_SIGN_UP = "fromSignUp"

        private const val TYPE_GDPR = "gdpr"
        private const val TYPE_CCPA = "ccpa"
        private const val TYPE_COPPA = "coppa"

        /**
         * The type should be "gdpr", "ccpa" or "coppa"; any other value resolves to ETC and shows
         * the unsupported dialog.
         */
        fun startCookieSettings(
            context: Context,
            type: String,
            fromSignUp: Boolean = false,
        ) {
            val intent = Intent(context, CookieSettingsActivity::class.java).apply {
                putExtra(KEY_TYPE, type)
                putExtra(KEY_FROM_SIGN_UP, fromSignUp)
            }
            context.startActivity(intent)
        }
    }
}
