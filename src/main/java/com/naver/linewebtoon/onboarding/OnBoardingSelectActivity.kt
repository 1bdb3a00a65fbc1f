/*
 * Runs the onboarding selection flow as a series of fragments, starting with the genre fragment,
 * and counts steps from the fragment back stack. The step number sets the header text, whether the
 * up button shows, and the label sent with each process click event. Leaving through skip, system
 * back or up on the first step records the skipped status unless onboarding is already done.
 */
package com.naver.linewebtoon.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.base.BaseActivity
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.event.ActivityOnBoardingSelectBinding
import com.tidee.ironservice.R

/**
 * 온보딩 상세 선택 액티비티
 */
@TrackingScreen(value = "OnBoardingSelectActivity", ignore = true)
class OnBoardingSelectActivity : BaseActivity() {

    private var cachedViews: HashMap<Int, View?>? = null

    private val errorViewModelLazy: Lazy<ErrorViewModel> = viewModels()
    private val getErrorViewModel: ErrorViewModel
        get() = errorViewModelLazy.value

    /**
     * Step is one more than the back stack depth, so with no entries it is step 1, and with two
     * pushed fragments it is step 3.
     */
    private val currentStep
        get() = supportFragmentManager.backStackEntryCount + 1

    override fun isSearchEnabled() = false
    override fun isNavigationEnabled() = false
    override fun isAdEnabled() = false

    fun getCachedView(viewId: Int): View? {
        val cache = cachedViews ?: HashMap<Int, View?>().also { cachedViews = it }
        var view = cache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            cache[viewId] = view
        }
        return view
    }

    private fun trackProcessClick(label: String) {
        LineWebtoonApplication.getTracker().send(
                GaTracker.createEvent(
                        GaCustomEvent.ON_BOARDING_PROCESS_CLICK,
                        "Step" + currentStep + "_" + label))
    }

    private fun savePreferenceSkipped() {
        val appPreferences = AppPreferences
        // A DONE status is never overwritten, so leaving after finishing onboarding does not turn
        // it into SKIP.
        if (appPreferences.onBoardingStatus != OnBoardingStatus.DONE.code) {
            appPreferences.onBoardingStatus = OnBoardingStatus.SKIP.code
        }
    }

    /**
     * System back always marks skip and finishes, even on later steps, instead of popping the
     * fragment back stack.
     */
    override fun onBackPressed() {
        savePreferenceSkipped()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding : ActivityOnBoardingSelectBinding = DataBindingUtil.setContentView(this, R.layout.activity_on_boarding_select)
        binding.lifecycleOwner = this
        binding.errorViewModel = getErrorViewModel

        (getCachedView(R.id.skip) as TextView).setOnClickListener {
            trackProcessClick("skip")
            savePreferenceSkipped()
            finish()
        }
        (getCachedView(R.id.up) as ImageView).setOnClickListener {
            if (currentStep == 1) {
                savePreferenceSkipped()
            }
            trackProcessClick("back")
            // Calls the inherited back handling rather than the override above, which would mark
            // skip and finish on every step.
            super.onBackPressed()
        }

        // The listener fires only on back stack changes, so the indicator is also refreshed once
        // at the end of onCreate.
        supportFragmentManager.addOnBackStackChangedListener {
            updateStepIndicator()
        }
        // After recreation the fragment manager restores the existing genre fragment, so a new one
        // is added only when none with this tag exists.
        if (null == supportFragmentManager.findFragmentByTag(
                        "OnBoardingSelectGenreFragment")) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(
                            R.id.fragment_container,
                            OnBoardingSelectGenreFragment.newInstance(),
                            "OnBoardingSelectGenreFragment")
                    .commitAllowingStateLoss()
        }

        updateStepIndicator()
    }

    private fun updateStepIndicator() {
        val currentStep = this.currentStep

        val backBtn : ImageView =  getCachedView(R.id.up) as ImageView
        backBtn.visibility = if (currentStep > 1) View.VISIBLE else View.GONE

        val stepTxt : TextView = getCachedView(R.id.current_step) as TextView
        // The total of 3 steps is fixed here, so one back stack entry is shown as step 2 of 3.
        stepTxt.text = getString(R.string.on_boarding_select_step, currentStep, 3)
    }
}
