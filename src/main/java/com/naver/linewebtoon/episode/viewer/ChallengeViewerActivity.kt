/*
 * Shows challenge-type episodes in a vertical scroll viewer: it puts a
 * ChallengeVerticalViewerFragment into the viewer container, watches ChallengeViewerViewModel's
 * state, loading, message and error streams, and hands loaded episode data to the fragment. Each
 * viewer state picks the next step: an age-grade dialog, applying data, opening a reward notice,
 * or finishing. The options menu and the report dialog both read the view model's current viewer
 * data. viewerFragment is lateinit, so loadEpisodeContent or the restore path in onCreate must set
 * it before applyViewerData or favoriteController run.
 */
package com.naver.linewebtoon.episode.viewer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.model.ApiErrorCode
import com.naver.linewebtoon.common.network.ApiError
import com.naver.linewebtoon.common.network.AuthException
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.DialogUtils
import com.naver.linewebtoon.databinding.EventObserver
import com.naver.linewebtoon.episode.reward.RewardNoticeActivity
import com.naver.linewebtoon.episode.reward.worker.RewardRemoveWorker
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.LoadingState
import com.naver.linewebtoon.episode.viewer.vertical.ChallengeVerticalViewerFragment
import com.naver.linewebtoon.episode.viewer.viewmodel.ChallengeViewerViewModel
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerState
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerViewModel
import com.naver.linewebtoon.policy.coppa.CoppaAgeTypeChildObserver
import com.naver.linewebtoon.util.showToast
import com.naver.webtoon.toonviewer.util.isFalse
import com.naver.webtoon.toonviewer.util.isTrue
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.Observable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@TrackingScreen("ChallengeViewer")
class ChallengeViewerActivity : ViewerActivity() {
    private val challengeViewModel: ChallengeViewerViewModel by viewModels()
    override val viewModel: ViewerViewModel get() = challengeViewModel
    /**
     * Set by loadEpisodeContent or taken back from the fragment manager on recreation; reading it
     * before either throws UninitializedPropertyAccessException.
     */
    private lateinit var viewerFragment: ChallengeVerticalViewerFragment

    override fun getScreenName(): String = "DiscoverViewer"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are attached before either branch, so the state re-sent by refreshViewerState
        // on recreation reaches them.
        observeViewModel()
        if (savedInstanceState != null) {
            // On recreation the fragment manager has already restored the fragment, so it is
            // reused; if none is found, loadEpisodeContent builds and assigns a new one, and the
            // run block returns that field.
            viewerFragment =
                supportFragmentManager.findFragmentById(R.id.viewer_container) as? ChallengeVerticalViewerFragment
                    ?: run {
                        loadEpisodeContent()
                        return@run viewerFragment
                    }
            // Re-sends the current viewer state so the reused fragment receives its data again.
            challengeViewModel.refreshViewerState()

            (supportFragmentManager.findFragmentByTag(TAG_REPORT_CONFIRM)
                    as? ChallengeReportDialogFragment)?.run {
                // The dialog survives recreation but its reason callback is set in code, so it is
                // attached again here, bound to this new activity.
                setReportDialogEventListener(this)
            }
        } else {
            loadEpisodeContent()
        }
        addAgeTypeChildObserver()
    }

    // Rebuilds the viewer fragment and re-applies the current episode data when the age type callback fires
    private fun addAgeTypeChildObserver() {
        lifecycle.addObserver(CoppaAgeTypeChildObserver {
            lifecycleScope.launch {
                val data = challengeViewModel.getViewerData()
                // With no data loaded yet, nothing is rebuilt.
                if (data != null) {
                    loadEpisodeContent()
                    // Waits 200 ms between the asynchronous fragment replacement and pushing the
                    // data into the new fragment.
                    delay(300 - 100)
                    applyViewerData(data)
                }
            }
        })
    }

    private fun observeViewModel() {
        challengeViewModel.run {
            viewerState.observe(this@ChallengeViewerActivity) {
                AppLogger.d("viewModel loadingState : ${it.javaClass.simpleName}")
                // TitleLoaded and any unlisted state cause no action here.
                when (it) {
                    is ViewerState.TitleLoaded -> {}
                    is ViewerState.AgeGradeNotice -> {
                        DialogUtils.showAgeGradeDialog(
                            this@ChallengeViewerActivity,
                            this@ChallengeViewerActivity.titleNo,
                            challengeViewModel.getTitleType(),
                            false
                        ) {
                            // The episode load continues only from the dialog's callback.
                            challengeViewModel.onEpisodeLoaded()
                        }
                    }
                    is ViewerState.ViewerDataLoaded -> applyViewerData(it.viewerData)
                    is ViewerState.Reward -> openRewardNotice(it.viewerData, it.rewardType)
                    is ViewerState.Finish -> finish()
                    else -> {}
                }
            }
            messageEvent.observe(this@ChallengeViewerActivity, EventObserver {
                // Any message event throws away the current fragment and builds a fresh one.
                loadEpisodeContent()
            })

            loadingState.observe(this@ChallengeViewerActivity, Observer {
                // DELAYED never reaches the loading cover; every other state is passed on.
                if (it == LoadingState.DELAYED) return@Observer
                loadingCoverController.update(it)
            })

            errorLiveData.observe(this@ChallengeViewerActivity) {
                handleLoadError(it)
            }
        }
    }

    override fun applyEpisodeData(episodeViewerData: EpisodeViewerData) {
        super.applyEpisodeData(episodeViewerData)
        // Each applied episode also sends view events tagged as the scroll viewer type.
        sendEpisodeViewEvents(episodeViewerData, ViewerType.SCROLL, false)
    }

    private fun applyViewerData(data: EpisodeViewerData) {
        // The base class handles the data first, then the fragment gets the language and the data;
        // viewerFragment must already be set.
        onEpisodeDataLoaded(data)
        viewerFragment.setTitleLanguage(data.language)
        data.run {
            viewerFragment.onViewerDataLoaded(this)
            updateLanguage(data.language)
            // A reward-ad episode enqueues a new, non-unique work request every time its data is
            // applied.
            if (isRewardAd) {
                enqueueRewardRemoval(titleNo, rewardAdExposureDays)
            }
        }
    }

    /**
     * Each call creates a new fragment whose arguments mark the title type as CHALLENGE, and it
     * replaces whatever sits in the container.
     */
    override fun loadEpisodeContent() {
        viewerFragment = ChallengeVerticalViewerFragment().apply {
            arguments = Bundle().apply {
                putString("titleType", TitleType.CHALLENGE.name)
            }
        }
        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.viewer_container,
                viewerFragment
            )
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // Allowing state loss lets this run after onSaveInstanceState, for example from the
            // age callback, without throwing; the replacement may then be missing after a restore.
            commitAllowingStateLoss()
        }
    }

    override fun onViewerReady() {
        ApplicationPreferences.getInstance().run {
            // The tutorial opens on every viewer-ready call until the preference reports it as
            // seen; this class never sets that flag.
            if (!isViewerTutorialSeen()) {
                startActivity(
                    Intent(
                        this@ChallengeViewerActivity,
                        ViewerTutorialActivity::class.java
                    ).apply {
                        putExtra("viewerType", viewerTypeValue.name)
                    })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code matches the rewardType.reqCode used in openRewardNotice, so the view
        // model can tell which reward returned.
        challengeViewModel.handleRewardResult(requestCode, resultCode)
    }

    override fun requestPromotion(promotionName: String): Observable<String> {
        // The empty observable completes without emitting anything, so this viewer gets no
        // promotion.
        return Observable.empty()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val onCreateOptionsMenu = super.onCreateOptionsMenu(menu)
        with(challengeViewModel) {
            val viewerData = getViewerData()
            // Share and more are shown only for non-reward-ad data and the report icon only for
            // reward-ad data; download and screenshot are always hidden.
            menu?.findItem(R.id.more_menu)?.isVisible = viewerData?.isRewardAd.isFalse()
            menu?.findItem(R.id.action_report_icon)?.isVisible = viewerData?.isRewardAd.isTrue()
            menu?.findItem(R.id.action_download)?.isVisible = false
            menu?.findItem(R.id.action_share)?.isVisible = viewerData?.isRewardAd.isFalse()
            menu?.findItem(R.id.action_screenshot)?.isVisible = false
        }
        return onCreateOptionsMenu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Report items are handled here but still fall through to the base handler, whose
            // result is returned.
            R.id.action_report, R.id.action_report_icon -> onClickChallengeReport(true)
        }
        return super.onOptionsItemSelected(item)
    }

    fun onClickChallengeReport(createdFromBar: Boolean = false) {
        if (createdFromBar) {
            // Only reports started from the bar are logged as an analytics event.
            GaTracker.sendEvent("DiscoverViewer", "BarReport")
        }
        // The dialog is shown under TAG_REPORT_CONFIRM, which onCreate uses to find it again after
        // recreation.
        showDialogSafely(supportFragmentManager, TAG_REPORT_CONFIRM) {
            setReportDialogEventListener(ChallengeReportDialogFragment.newInstance(createdFromBar))
        }
    }

    private fun setReportDialogEventListener(dialog: ChallengeReportDialogFragment) =
        dialog.apply {
            // Viewer data is captured when the dialog is set up, so the report targets that title
            // and episode; with no data, no reason callback is assigned.
            challengeViewModel.getViewerData()?.let { viewerData ->
                onReportReasonClick = { challengeReportType ->
                    WebtoonAPI.challengeReport(
                        viewerData.titleNo,
                        viewerData.episodeNo,
                        challengeReportType
                    )
                        .subscribe({
                            this@ChallengeViewerActivity.showToast(R.layout.toast_default, R.string.report_completed)
                        }) {
                            this@ChallengeViewerActivity.handleError(it)
                        }.run {
                            // The subscription is tied to the activity's lifetime and disposed on
                            // destroy.
                            disposeOnDestroy(this)
                        }
                }
            }
        }

    private fun openRewardNotice(
        data: EpisodeViewerData,
        rewardType: ChallengeViewerViewModel.RewardType
    ) {
        // Title fields come from the data, and episode-specific fields come from the rewardType,
        // which picks them out of the same data.
        RewardNoticeActivity.launch(
            this,
            rewardType.reqCode,
            data.titleNo,
            rewardType.getEpisodeNo(data),
            data.titleName,
            rewardType.getEpisodeTitle(data),
            rewardType.getEpisodeThumbnail(data),
        )
    }

    private fun enqueueRewardRemoval(titleNo: Int, episodeNo: Int) {
        // The worker input holds the title number, the current content language name and the given
        // number under the key "episodeNo".
        val workData = Data.Builder()
            .putInt("titleNo", titleNo)
            .putString("contentLanguage", ApplicationPreferences.getInstance().contentLanguage.name)
            .putInt("episodeNo", episodeNo)
            .build()
        val uploadWorkRequest = OneTimeWorkRequest.Builder(RewardRemoveWorker::class.java)
            .setInputData(workData)
            .build()
        WorkManager.getInstance(this).enqueue(uploadWorkRequest)
    }

    /**
     * An AuthException starts login; otherwise only an ApiError cause with the DUPLICATE code
     * shows the already-reported toast, and every other error stays silent.
     */
    private fun handleError(error: Throwable) {
        when (error) {
            is AuthException -> LoginManager.login(this)
            else -> error.cause?.let { cause ->
                when (cause) {
                    is ApiError -> {
                        cause.takeIf { it.errorCode == ApiErrorCode.DUPLICATE.code }
                            ?.let {
                                showToast(R.layout.toast_default, R.string.already_reported)
                            }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun unfavorite(): Observable<Boolean> {
        return WebtoonAPI.removeChallengeFavorite(titleNo)
    }

    override fun favorite(): Observable<Boolean> {
        return WebtoonAPI.addChallengeFavorite(titleNo)
    }

    override val favoriteStatus: Observable<Boolean>
        get() = WebtoonAPI.isChallengeFavorite(titleNo)

    override val favoriteController: ViewerCommentListener
        get() = viewerFragment

    override fun getFavoriteExceedMessage(): String {
        return getString(R.string.favorite_exceed_count_challenge)
    }

    override fun isRewardSupported() = false

    companion object {
        private const val TAG_REPORT_CONFIRM = "reportConfirm"

        /**
         * Only titleNo and episodeNo are passed as extras.
         */
        @JvmStatic
        fun launch(context: Context, titleNo: Int, episodeNo: Int) =
            context.startActivity(Intent(context, ChallengeViewerActivity::class.java).apply {
                putExtra("titleNo", titleNo)
                putExtra("episodeNo", episodeNo)
            })
    }
}
