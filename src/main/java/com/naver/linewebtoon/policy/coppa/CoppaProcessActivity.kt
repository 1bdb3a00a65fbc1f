/*
 * Hosts the age gate flow, swapping one fragment per state emitted by CoppaAgeGateViewModel. Each
 * state maps to a fragment tag, a fragment, a GA event and a screen name. A replace transaction
 * and the tracking calls happen only when no fragment with that tag is already attached. onResume
 * asks the ViewModel to load the age gate policy, and the COMPLETE event initialises
 * EventTrackingPolicyManager, sets RESULT_OK and finishes. The back press and the close button
 * both finish only through LoginManager.runAfterAuthCheck. The companion decides whether the flow
 * is needed and offers two launch paths; only launchForResult marks the launch as coming from
 * sign-up.
 */
package com.naver.linewebtoon.policy.coppa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.ClickThrottle
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.policy.EventTrackingPolicyManager
import com.naver.linewebtoon.policy.coppa.model.CoppaProcessUiModel
import com.naver.linewebtoon.util.ViewClickUtils
import com.tidee.ironservice.R

@TrackingScreen(value = "CoppaProcessActivity", ignore = true)
class CoppaProcessActivity : BaseActivity() {

    /**
     * Scoped to this activity's ViewModelStore, so the same instance and its state survive
     * configuration changes.
     */
    private val viewModel by ViewModelLazy(
        CoppaAgeGateViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory }
    )
    /**
     * Consulted only by onBackPressed; a press is acted on only when isClickable returns true.
     */
    private val clickThrottle = ClickThrottle(1000)

    override fun isNavigationEnabled() = false

    override fun isBackNavigationEnabled() = false

    override fun isSwipeBackEnabled() = false

    private fun hideKeyboard(view: View) {
        // The safe cast yields null if the service is not an InputMethodManager, in which case
        // focus is left alone and nothing is hidden.
        val inputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.run {
            view.clearFocus()
            hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    // Hides the keyboard when a touch starts outside the focused view.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, and the event always reaches super, so hiding the keyboard
        // never consumes the touch.
        val event = ev?.takeIf { it.action == MotionEvent.ACTION_DOWN }
        if (event != null) {
            currentFocus?.let {
                if (!isTouchInsideView(it, event)) {
                    hideKeyboard(it)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Both the visible rect and rawX/rawY are screen coordinates. Example: a field spanning y 400
     * to 520 and a touch at rawY 900 gives false, so the keyboard is hidden.
     */
    private fun isTouchInsideView(view: View, event: MotionEvent): Boolean {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    /**
     * super is not called; the activity finishes only after the auth check passes and if it is not
     * already finishing.
     */
    override fun onBackPressed() {
        if (clickThrottle.isClickable()) {
            LoginManager.runAfterAuthCheck(this@CoppaProcessActivity) {
                if (!isFinishing) finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coppa_process)
        // Only launchForResult puts this extra, so activities opened through start read false. It
        // is set before the observers are registered in initViewState.
        viewModel.setFromSignUp(
            readBooleanExtra(savedInstanceState, intent, COPPA_FROM_SIGN_UP, false)
        )
        initViewState()
        initCloseButton()
    }

    /**
     * A saved state that holds the key decides. Otherwise the intent is read, falling back to the
     * default.
     */
    private fun readBooleanExtra(
        savedInstanceState: Bundle?,
        intent: Intent?,
        key: String,
        default: Boolean
    ): Boolean =
        savedInstanceState?.takeIf { it.containsKey(key) }?.getBoolean(key, default)
            ?: intent?.getBooleanExtra(key, default)
            ?: default

    private fun initViewState() {
        // The when must cover every state, because all four vals have to be assigned before use.
        viewModel.getProcessState().observe(this, Observer { state ->
            val fragment: Fragment
            val currentTag: String
            val currentGaEvent: GaCustomEvent
            val screenName: String
            when (state) {
                CoppaProcessUiModel.Input -> {
                    currentTag = TAG_INPUT
                    fragment = CoppaAgeGateInputFragment()
                    currentGaEvent = GaCustomEvent.COPPA_AGEGATE_DISPLAY
                    screenName = "agegate"
                }
                CoppaProcessUiModel.Under13 -> {
                    currentTag = TAG_UNDER13
                    fragment = CoppaAgeGateUnder13Fragment()
                    currentGaEvent = GaCustomEvent.COPPA_GUARDIAN_CONSENT_DISPLAY
                    screenName = "guardianconsent"
                }
                CoppaProcessUiModel.Consent -> {
                    currentTag = TAG_CONSENT
                    fragment = CoppaConsentFragment()
                    currentGaEvent = GaCustomEvent.CCPA_DATA_CONSENT_DISPLAY
                    screenName = "dataconsent"
                }
            }

            // A repeated state, or a fragment restored by the FragmentManager under the same tag,
            // causes no second replace and no duplicate tracking.
            val currentFragment = supportFragmentManager.findFragmentByTag(currentTag)
            if (currentFragment == null) {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(
                    R.anim.agegate_fade_in,
                    R.anim.agegate_fade_out
                )
                fragmentTransaction.replace(R.id.container, fragment, currentTag)
                // Both tracking calls run once per real replacement, before the commit is queued.
                trackDisplay(currentGaEvent)
                reportPage(currentTag, screenName)
                fragmentTransaction.commit()
            }
        })
        viewModel.getEvents().observe(
            this,
            EventObserver {
                // Only COMPLETE is acted on; every other event is ignored.
                when (it) {
                    // EventTrackingPolicyManager is initialised before RESULT_OK, so a
                    // launchForResult caller sees success only after policy setup.
                    CoppaAgeGateViewModel.Event.COMPLETE -> {
                        EventTrackingPolicyManager.init(this)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    else -> Unit
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so any state it emits
        // arrives after the observers are attached.
        viewModel.loadAgeGatePolicy()
    }

    private fun trackDisplay(gaEvent: GaCustomEvent) {
        val builder = GaTracker.createEvent(gaEvent, null)
        // Goes through the application-wide tracker, unlike reportPage, which uses
        // GaTracker.sendEvent directly.
        LineWebtoonApplication.getTracker().send(builder)
    }

    private fun reportPage(currentTag: String, screenName: String) {
        GaTracker.sendEvent(
            currentTag,
            screenName,
            "display"
        )
    }

    private fun initCloseButton() {
        val closeButton = findViewById<TextView>(R.id.close_button)
        // Unlike the back press, this path is not throttled and does not check isFinishing before
        // finish.
        ViewClickUtils.setClickListener(closeButton) {
            LoginManager.runAfterAuthCheck(this@CoppaProcessActivity) {
                finish()
            }
        }
    }

    companion object {

        private const val COPPA_FROM_SIGN_UP = "fromSignUp"
        /**
         * These tags also serve as the first argument of reportPage, so analytics and fragment
         * lookup share the same strings.
         */
        private const val TAG_INPUT = "CoppaAgeGate"
        private const val TAG_UNDER13 = "CoppaGuardianConsent"
        private const val TAG_CONSENT = "CcpaDataConsent"

        @JvmStatic
        fun isCoppaFlowRequired(): Boolean = if (LoginManager.isLoggedIn()) {
            isCoppaRequired() && AppPreferences.isCoppaProcessRequired()
        } else {
            needsCoppaFlowForGuest()
        }

        private fun needsCoppaFlowForGuest() = false

        private fun isCoppaRequired() =
            CoppaAgeGateViewModel.needsInput() ||
                    CoppaAgeGateViewModel.isUnder13Flow() ||
                    CoppaAgeGateViewModel.needsConsent()

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, CoppaProcessActivity::class.java)
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance and removes activities stacked
            // above it, instead of creating a second copy of the flow.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchForResult(fragment: Fragment, resultCode: Int) {
            val intent = Intent(fragment.context, CoppaProcessActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra(COPPA_FROM_SIGN_UP, true)
            fragment.startActivityForResult(intent, resultCode)
        }
    }
}
