/*
 * Drives the launch screen: it starts ad loading and startup helpers, then walks the user through
 * a chain of gates before opening the home tab. onStart starts either the deferred-link check,
 * which runs only while its preference flag is unset, or the pre-launch step. The pre-launch step
 * looks up the region and feeds into the GDPR, onboarding, tutorial, login and COPPA checks in
 * that order. Each gate that needs its own screen is opened with startActivityForResult, and
 * onActivityResult resumes the chain at the right step or finishes on a rejected result. Two
 * SplashViewModel flags, the pending-result flag and isUserProcessDone, are saved in the instance
 * state and restored in onCreate, so a recreated activity skips the startup work.
 */
package com.naver.linewebtoon.splash

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.core.app.TaskStackBuilder
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.naver.linewebtoon.auth.LoginActivity
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.auth.Ticket
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.config.ApiConfig
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.config.ServiceCountry
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.login.IDPWLoginActivity
import com.naver.linewebtoon.main.MainActivity
import com.naver.linewebtoon.main.MainTab
import com.naver.linewebtoon.onboarding.OnBoardingSelectActivity
import com.naver.linewebtoon.onboarding.OnBoardingStatus
import com.naver.linewebtoon.policy.AgeGatePolicy
import com.naver.linewebtoon.policy.EventTrackingPolicyManager
import com.naver.linewebtoon.policy.PolicyRepository
import com.naver.linewebtoon.policy.coppa.CoppaProcessActivity
import com.naver.linewebtoon.policy.gdpr.GdprProcessActivity
import com.naver.linewebtoon.prepare.UpdateServiceInfoWorker
import com.naver.linewebtoon.promote.PromotionManager
import com.naver.linewebtoon.promote.PromotionType
import com.naver.linewebtoon.splash.tutorial.TutorialActivity
import com.naver.linewebtoon.title.TitleUpdateWorker
import com.naver.linewebtoon.util.IntentUtils
import com.startapp.sdk.adsbase.StartAppAd
import com.naver.linewebtoon.common.logger.AppLogger
import io.branch.referral.Branch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

@TrackingScreen("Splash")
class SplashActivity : RxOrmBaseActivity() {

    /**
     * Created and loaded in onCreate; shown from onPause only after loading has finished.
     */
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Holds the launch flags; viewModels() scopes them so they survive configuration changes.
     */
    private val viewModel: SplashViewModel by viewModels()

    override fun shouldShowActionBar() = false
    override fun shouldUseDrawer() = false
    override fun shouldShowBottomBar() = false
    override fun isAnalyticsTracked() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileAds.initialize(this)
        initializeAd(this)

        // A non-null bundle means the activity is being recreated: both flags come back from
        // onSaveInstanceState, and the return skips the promotion, SplashStarter and title-update
        // scheduling done on first creation.
        savedInstanceState?.let { bundle ->
            viewModel.setActivityResult(bundle.getBoolean(ON_ACTIVITY_RESULT_KEY, false))
            viewModel.isUserProcessDone = bundle.getBoolean(USER_PROCESS_DONE_KEY, false)
            return
        }

        fetchAdABGroup()
        applyAppInstallPromotion()

        SplashStarter(disposables, this).start()
        TitleUpdateWorker.enqueueUpdate(this)
    }

    private fun initializeAd(context: Activity) {
        initializeInterstitialAd(context)
    }

    private fun initializeInterstitialAd(context: Activity) {
        // A Resources.NotFoundException is ignored and splash continues; a field already assigned
        // stays set but unloaded, so the isLoaded check in showInterstitialAd keeps it from
        // showing.
        try {
            mInterstitialAd = InterstitialAd(context)
            mInterstitialAd!!.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
            mInterstitialAd!!.loadAd(AdRequest.Builder().build())
        } catch (e: Resources.NotFoundException) {
        }
    }

    private fun showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()
        }
    }

    override fun onPause() {
        super.onPause()

        // Runs on every pause, including when a login, tutorial or other child screen opens over
        // splash; the StartApp ad is requested each time.
        StartAppAd.showAd(this)
        showInterstitialAd()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.debug("onActivityResult $requestCode")

        super.onActivityResult(requestCode, resultCode, data)

        // A child screen has returned, so the pending-result flag set before each
        // startActivityForResult is cleared.
        viewModel.setActivityResult(false)

        // Login and tutorial resume only on RESULT_OK, while onboarding and COPPA resume on any
        // result. GDPR re-runs its own check on RESULT_OK, and every other outcome, such as a
        // cancelled login, closes splash.
        if (requestCode == REQ_LOGIN && resultCode == Activity.RESULT_OK) {
            doExecuteLaunchSteps()
        } else if (requestCode == REQ_TUTORIAL && resultCode == Activity.RESULT_OK) {
            doExecuteLaunchSteps()
        } else if (requestCode == REQ_ON_BOARD_SELECT) {
            doExecuteLaunchSteps()
        } else if (requestCode == REQ_GDPR_PROCESS && resultCode == Activity.RESULT_OK) {
            EventTrackingPolicyManager.init(this)
            // Going back through doGdprProcess checks isRequired again: if GDPR is still required
            // its screen reopens, otherwise onboarding follows.
            doGdprProcess()
        } else if (requestCode == REQ_COPPA_PROCESS) {
            // When resultCode is not verified, ignore and execute launch steps again.
            // The condition is going to be validated again.
            EventTrackingPolicyManager.init(this)
            doExecuteLaunchSteps()
        } else {
            finish()
        }
    }

    /**
     * Called with false from onStart and with true after a deferred link fails to open;
     * SplashLaunchProcess supplies its own value through onLaunchTaskFinished.
     */
    private fun doPreLaunchProcess(hasTicket: Boolean) {
        AppLogger.debug("doPreLaunchProcess")

        viewModel.setPreLaunchDone(hasTicket)

        // Both a region value and a lookup error continue to doRegionProcess, so a failed fetch
        // does not stop the chain; each onNext emission runs doRegionProcess again.
        disposeOnDestroy(
            PolicyRepository
                .region
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { t: Throwable ->
                        AppLogger.error(t)
                        doRegionProcess()
                    },
                    onNext = { doRegionProcess() }
                )
        )
    }

    /**
     * Routes on the region as stored: a failed lookup keeps what an earlier start saved.
     */
    private fun doRegionProcess() {
        // Tracking policy is set up before the GDPR branch on both the success and the error path.
        EventTrackingPolicyManager.init(this)
        if (AgeGatePolicy.isGdprRequired(this)) {
            doGdprProcess()
        } else {
            doOnBoardingProcess()
        }
    }

    private fun doStartLaunchProcess(isFirst: Boolean) {
        AppLogger.debug("doStartLaunchProcess")

        // Marked first so that doExecuteLaunchSteps does not loop back here; a first launch gets
        // the tutorial, whose RESULT_OK later leads to doExecuteLaunchSteps.
        viewModel.isUserProcessDone = true

        if (isFirst) {
            startTutorial()
        } else {
            doExecuteLaunchSteps()
        }
    }

    private fun doExecuteLaunchSteps() {
        AppLogger.debug("doExecuteLaunchSteps")

        val viewModel = viewModel

        // If the flag is still false, doStartLaunchProcess(false) sets it and calls back here
        // once, skipping the tutorial.
        if (!viewModel.isUserProcessDone) {
            doStartLaunchProcess(false)
            return
        }

        // Login is forced only when the environment requires it, no one is logged in and no ticket
        // is set; a deferred link sets Ticket.DeferredLink, which skips this branch.
        val apiConfig = ApiConfig
        // Login
        if (apiConfig.environment.loginRequired() && !LoginManager.isLoggedIn() &&
            LoginManager.getTicket() == Ticket.None
        ) {
            // The pending-result flag is raised before leaving, so a saved instance state records
            // that splash is waiting on a child screen.
            viewModel.setActivityResult(true)
            // EMAIL login opens the ID/password screen with a fade; other login types use
            // LoginActivity with the default transition.
            if (apiConfig.environment.loginType == ServiceCountry.LoginType.EMAIL) {
                startActivityForResult(
                    IntentUtils.newIntent(
                        this@SplashActivity,
                        IDPWLoginActivity::class.java,
                        IDPWLoginActivity.FROM_SPLASH_EXTRA to true
                    ),
                    REQ_LOGIN
                )
                overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
            } else {
                startActivityForResult(
                    IntentUtils.newIntent(
                        this@SplashActivity,
                        LoginActivity::class.java,
                        LoginActivity.FROM_SPLASH_KEY to true
                    ),
                    REQ_LOGIN
                )
            }
        } else if (AgeGatePolicy.isCoppaRequired(this@SplashActivity) && CoppaProcessActivity.isCoppaFlowRequired()) {
            // COPPA is entered only when both the age-gate policy and the flow report it as
            // needed; any result returns to doExecuteLaunchSteps, which checks both again.
            viewModel.setActivityResult(true)
            startActivityForResult(
                IntentUtils.newIntent(
                    this@SplashActivity, CoppaProcessActivity::class.java
                ),
                REQ_COPPA_PROCESS
            )
        } else {
            // With no gate left, splash hands off to the home screen.
            moveHomeActivity()
        }
    }

    private fun doGdprProcess() {
        AppLogger.debug("doGdprProcess")
        // 1. Move to GDPR process
        if (GdprProcessActivity.isRequired()) {
            viewModel.setActivityResult(true)
            startActivityForResult(
                IntentUtils.newIntent(
                    this@SplashActivity, GdprProcessActivity::class.java
                ),
                REQ_GDPR_PROCESS
            )
        } else {
            doOnBoardingProcess()
        }
    }

    private fun doOnBoardingProcess() {
        AppLogger.debug("doOnBoardingProcess")

        // Set before onboarding starts, so when the onboarding screen returns,
        // doExecuteLaunchSteps goes straight to login/COPPA/home and no tutorial is offered.
        viewModel.isUserProcessDone = true

        if (needsOnBoarding()) {
            fetchOnBoardingABGroup()
        } else {
            // Without onboarding, a first launch gets the tutorial and later launches go straight
            // to the launch steps.
            doStartLaunchProcess(viewModel.isFirstLaunch)
        }
    }

    private fun fetchAdABGroup() {
        // Only logs; nothing is fetched.
        AppLogger.debug("fetchAdABGroup")
    }

    private fun applyAppInstallPromotion() {
        // Only until the install promotion has been applied once: login state is reset before it
        // is applied.
        if (AppPreferences.isPromotionShown()) return
        LoginManager.resetLogin()
        PromotionManager.getInstance().applyPromotion(PromotionType.APP_INSTALL)
        // Marked last, so if applying the promotion throws, it is tried again on the next fresh
        // creation.
        AppPreferences.markPromotionShown()
    }

    private fun fetchOnBoardingABGroup() {
        // Logs, then opens onboarding directly.
        AppLogger.debug("fetchOnBoardingABGroup")
        startOnBoarding()
    }

    private fun needsOnBoarding(): Boolean {
        // Onboarding is shown only when preferences exist, no content language has moved past
        // NOT_YET, onboarding was not skipped, and the onBoarding setting is on; the language
        // check runs before the skip flag is read.
        val applicationPreferences = ApplicationPreferences.getInstance() ?: return false

        return if (hasOnBoardingLanguage()) {
            false
        } else if (applicationPreferences.isOnBoardingSkipped) {
            false
        } else {
            applicationPreferences.settings.onBoarding
        }
    }

    private fun hasOnBoardingLanguage(): Boolean {
        var hasOnBoardingLanguage: String? = null

        // Stops at the first language whose stored status is not NOT_YET and returns true, since
        // its code string is non-empty; an empty code list or all-NOT_YET statuses give false.
        val onBoardingLanguageArray = ContentLanguage.getLanguageCodes()
        for (language in onBoardingLanguageArray) {
            val status = OnBoardingStatus.findByCode(
                AppPreferences.getOnBoardingStatus(language.toString())
            )
            if (status != OnBoardingStatus.NOT_YET) {
                hasOnBoardingLanguage = language.toString()
                break
            }
        }

        return !hasOnBoardingLanguage.isNullOrEmpty()
    }

    private fun startOnBoarding() {
        AppLogger.debug("startOnBoarding")
        viewModel.setActivityResult(true)
        startActivityForResult(
            IntentUtils.newIntent(
                this@SplashActivity,
                OnBoardingSelectActivity::class.java
            ),
            REQ_ON_BOARD_SELECT
        )
    }

    private fun startTutorial() {
        AppLogger.debug("startTutorial")
        viewModel.setActivityResult(true)
        // A tutorial closed without RESULT_OK makes onActivityResult finish splash.
        startActivityForResult(
            IntentUtils.newIntent(
                this@SplashActivity,
                TutorialActivity::class.java
            ),
            REQ_TUTORIAL
        )
    }

    private fun onDeferredLinkFetched(uri: Uri) {
        AppLogger.debug("onDeferredLinkFetched")
        // The DeferredLink ticket keeps doExecuteLaunchSteps from forcing login later.
        LoginManager.setTicket(Ticket.DeferredLink)
        val viewIntent = Intent(Intent.ACTION_VIEW, uri)
        // The view intent is placed under its declared parent activities, so the last intent is
        // the link itself and the one before it is its nearest parent.
        val taskStackBuilder = TaskStackBuilder.create(this).addNextIntentWithParentStack(viewIntent)
        try {
            // For viewer links, the nearest parent receives titleNo as an Int. Example: a stack
            // [A, B, viewer] has intentCount 3, so index 1 is edited; with only the viewer intent
            // (count 1) nothing changes.
            if (TextUtils.equals(uri.host, "viewer") && taskStackBuilder.intentCount > 1) {
                val viewerIntent = taskStackBuilder.editIntentAt(taskStackBuilder.intentCount - 2)
                val toEpisodeNo = uri.getQueryParameter("titleNo")
                if (toEpisodeNo != null && viewerIntent != null) {
                    // A non-numeric titleNo makes toInt throw, which lands in the catch below.
                    viewerIntent.putExtra("titleNo", toEpisodeNo.toInt())
                }
            }
            taskStackBuilder.startActivities()
        } catch (e: Exception) {
            AppLogger.error(e)
            // Any failure while building or starting the stack falls back to the normal launch
            // chain with hasTicket true.
            doPreLaunchProcess(true)
        }
    }

    private fun moveHomeActivity() {
        AppLogger.debug("moveHomeActivity")
        try {
            val fetchAllConstraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val fetchAllTitles: OneTimeWorkRequest = OneTimeWorkRequestBuilder<UpdateServiceInfoWorker>()
                .setConstraints(fetchAllConstraints)
                .build()
            // KEEP leaves an already queued or running job under this name in place instead of
            // adding a second one; the job waits for a connected network.
            WorkManager.getInstance(this)
                .beginUniqueWork(
                    "UpdateServiceInfoWorker",
                    ExistingWorkPolicy.KEEP,
                    fetchAllTitles
                )
                .enqueue()
        } catch (e: Exception) {
            // A scheduling failure is only logged; navigation to home still happens.
            AppLogger.warn(e)
        }
        MainActivity.startWithTab(this, MainTab.SubTab.HOME)
        finish()
        // Called after startActivity and finish, so the fade covers splash closing and Main
        // opening.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        /**
         * Request codes must stay distinct, since onActivityResult branches on them.
         */
        private const val REQ_LOGIN = 500
        private const val REQ_GDPR_PROCESS = 506
        private const val REQ_COPPA_PROCESS = 507
        private const val REQ_ON_BOARD_SELECT = 505
        private const val REQ_TUTORIAL = 504

        /**
         * Bundle keys shared by onSaveInstanceState and the restore in onCreate.
         */
        private const val USER_PROCESS_DONE_KEY = "done_user_process"
        private const val ON_ACTIVITY_RESULT_KEY = "activity_result"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(ON_ACTIVITY_RESULT_KEY, viewModel.isActivityResult())
        outState.putBoolean(USER_PROCESS_DONE_KEY, viewModel.isUserProcessDone)
    }

    override fun onStart() {
        super.onStart()

        val applicationPreferences = ApplicationPreferences.getInstance()
        when {
            // Only a start with the deferred-link flag unset runs SplashLaunchProcess, whose
            // callbacks either open the link or continue through doPreLaunchProcess. The flag is
            // stored right after execute() returns, not when the callbacks fire.
            !applicationPreferences.isDeferredLinkChecked -> {
                SplashLaunchProcess(
                    compositeDisposable = disposables,
                    context = this,
                    onDeferredLinkFetched = ::onDeferredLinkFetched,
                    onLaunchTaskFinished = ::doPreLaunchProcess
                ).execute()

                ApplicationPreferences.getInstance().isDeferredLinkChecked = true
            }
            // Later starts run the pre-launch chain once per launch: Branch session init, then the
            // region lookup.
            !viewModel.isLaunchHandled() -> {
                Branch.getInstance().initSession(this)
                doPreLaunchProcess(false)
            }
            else -> Unit
        }
        // Set in every case, so when a child screen returns and onStart runs again, neither branch
        // above restarts the chain.
        viewModel.setLaunchHandled(true)
    }

}
