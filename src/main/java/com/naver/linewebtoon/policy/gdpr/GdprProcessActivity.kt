/*
 * Runs the age-gate and ad-consent flow on one screen by swapping one of three fragments into the
 * container as the view model's UI model changes. Each onResume asks the view model to refresh its
 * state. The uiModel observer then replaces the fragment unless one with that step's tag is
 * already present. A COMPLETE event returns RESULT_OK and finishes. When started through launch(),
 * back sends the task to the background, and that flag survives recreation through the saved
 * bundle.
 */
package com.naver.linewebtoon.policy.gdpr

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.policy.gdpr.model.GdprProcessUiModel
import com.tidee.ironservice.R

/**
 * All in one process page to process ageGate check
 */
@TrackingScreen(
    value = "GdprProcessActivity",
    ignore = true
)
class GdprProcessActivity : BaseActivity() {

    /**
     * viewModels() keeps one view model for this activity across configuration changes, so the
     * current step is not lost on rotation.
     */
    private val viewModel: AgeGateViewModel by viewModels()

    // Activity is started from BaseActivity
    private var launchedFromBase = false

    override fun isBackButtonEnabled() = false

    override fun isToolbarEnabled() = false

    override fun isDrawerEnabled() = false

    override fun isBottomBarEnabled() = false

    /**
     * Only ACTION_DOWN is checked, so the keyboard hides once at the start of a gesture outside
     * the focused view; the event is still passed to super so the touched view receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let {
                if (!isTouchInside(it, ev)) {
                    hideKeyboard(it)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * A missing input method service skips both steps; focus is cleared before hiding so the field
     * does not keep the cursor.
     */
    private fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (inputMethodManager != null) {
            view.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * For example, with the focused field visible at (0,100)-(1080,200), a touch at rawY 300 lies
     * outside and the keyboard hides.
     */
    private fun isTouchInside(view: View, ev: MotionEvent): Boolean {
        val touchBounds = Rect()
        view.getGlobalVisibleRect(touchBounds)
        return touchBounds.contains(ev.rawX.toInt(), ev.rawY.toInt())
    }

    /**
     * From launch() the screen is not finished on back; the whole task moves behind other apps
     * instead.
     */
    override fun onBackPressed() {
        if (launchedFromBase) {
            moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.gdpr_process)

        observeViewModel()

        // A saved bundle takes priority over the intent, so the value kept before recreation wins.
        launchedFromBase = readFromBundleOrIntent(savedInstanceState, intent, KEY_LAUNCHED_FROM_BASE, false)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume re-evaluates the step after the user returns from elsewhere.
        viewModel.refreshState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(KEY_LAUNCHED_FROM_BASE, launchedFromBase)
    }

    private fun observeViewModel() {
        viewModel.uiModel.observe(this) { model ->
            val fragment = when (model) {
                GdprProcessUiModel.Input -> AgeGateInputFragment()
                GdprProcessUiModel.Under15 -> AgeGateUnder15Fragment()
                GdprProcessUiModel.Consent -> ConsentFragment()
            }

            val fragmentTag = when (model) {
                GdprProcessUiModel.Input -> "input"
                GdprProcessUiModel.Under15 -> "under15"
                GdprProcessUiModel.Consent -> "consent"
            }

            // The tag check stops the same step being added again when the observer fires with an
            // unchanged model, for example after a refresh.
            if (supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.agegate_fade_in, R.anim.agegate_fade_out)
                    .replace(
                        R.id.container,
                        fragment,
                        fragmentTag
                    )
                    .commit()
            }
        }
        viewModel.events.observe(this, EventObserver { event ->
            when (event) {
                AgeGateViewModel.Event.COMPLETE -> {
                    // The result lets a caller that started this screen for a result see that the
                    // flow completed.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    /**
     * When a bundle exists, the intent is ignored even if the key is missing there. When both are
     * null, the else branch yields null and the elvis returns default.
     */
    private fun readFromBundleOrIntent(savedInstanceState: Bundle?, intent: Intent?, key: String, default: Boolean): Boolean =
        when {
            savedInstanceState != null -> savedInstanceState.getBoolean(key, default)

            intent != null -> intent.getBooleanExtra(key, default)

            else -> null
        } ?: default

    companion object {
        const val KEY_LAUNCHED_FROM_BASE = "fromBase"

        @JvmStatic
        fun isRequired(): Boolean {
            // True when the age gate is unchecked, when ad consent is required but not completed,
            // or when GdprRegionChecker.check() returns false. For example, a checked gate, no
            // consent required and a passing check give false.
            return !(AppPreferences.isAgeGateChecked()
                    && (!AppPreferences.isAdConsentRequired() || AppPreferences.isAdConsentCompleted()))
                    || !GdprRegionChecker.check()
        }

        @JvmStatic
        fun launch(context: Context) {
            Intent(context, GdprProcessActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of stacking a new
                // one.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra(KEY_LAUNCHED_FROM_BASE, true)
            }.also {
                context.startActivity(it)
            }
        }
    }
}
