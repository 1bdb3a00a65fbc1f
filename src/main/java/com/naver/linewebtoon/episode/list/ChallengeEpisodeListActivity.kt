/*
 * Shows the episode list of one challenge title, identified by titleNo. It renders items from
 * ChallengeListViewModel through EpisodeListAdapter and reacts to the view model's title, list,
 * scroll-position and error LiveData. onCreate checks titleNo, sets up the RecyclerView, scroll
 * observation and observers, then requests the initial data; onResume requests real-time data and
 * the read-episode list again. Adapter taps arrive in the inner ChallengeListClickHandler, which
 * opens the viewer, title info, rating dialogs or a patron link. Reward episodes go through
 * RewardNoticeActivity under request code 1759, and the stored rewardCallback opens the episode
 * once that activity returns RESULT_OK.
 */
package com.naver.linewebtoon.episode.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.webkit.URLUtil
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.recyclerview.scrollEvents
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.AuthException
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.gak.GakRequest
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.nds.NdsScreen
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.ClickThrottle
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.episode.list.adapter.EpisodeListAdapter
import com.naver.linewebtoon.episode.list.adapter.ItemDividerDecoration
import com.naver.linewebtoon.episode.list.detail.SimpleTitleInfoActivity
import com.naver.linewebtoon.episode.list.model.ExposureType
import com.naver.linewebtoon.episode.list.model.MyStarScore
import com.naver.linewebtoon.episode.list.viewmodel.challenge.ChallengeListViewModel
import com.naver.linewebtoon.episode.list.viewmodel.challenge.ChallengeTitleHeaderItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.EpisodeItem
import com.naver.linewebtoon.episode.list.viewmodel.challenge.RewardEpisodeItem
import com.naver.linewebtoon.episode.reward.RewardNoticeActivity
import com.naver.linewebtoon.episode.viewer.ChallengeViewerActivity
import com.naver.linewebtoon.event.ChallengeEpisodeBinding
import com.naver.linewebtoon.sns.ShareContent
import com.naver.linewebtoon.title.challenge.model.PatreonAuthorInfo
import com.naver.linewebtoon.util.IntentFactory
import com.tidee.ironservice.R
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import com.naver.linewebtoon.common.logger.AppLogger
import java.util.concurrent.TimeUnit

/**
 * Favorite, unfavorite and favorite-status calls use the guest WebtoonAPI endpoints keyed by
 * titleNo, while rewards and promotions are turned off for this screen.
 */
@TrackingScreen("ChallengeEpisodeList")
class ChallengeEpisodeListActivity : EpisodeListBaseActivity() {
    companion object Launcher {
        /**
         * Returns the companion object itself, so callers can reach createIntent and start through
         * an instance.
         */
        val launcher: Launcher
            get() = this

        /**
         * The title number travels under the "titleNo" extra key, and IntentFactory.addUpExtras
         * adds the extras used for up navigation.
         */
        fun createIntent(context: Context, titleNo: Int): Intent {
            val intent = IntentFactory.createIntent(context, ChallengeEpisodeListActivity::class.java, "titleNo" to titleNo)
            IntentFactory.addUpExtras(intent)
            return intent
        }

        @JvmStatic
        fun start(context: Context, titleNo: Int) {
            context.startActivity(createIntent(context, titleNo))
        }
    }

    private lateinit var binding: ChallengeEpisodeBinding
    /**
     * Set in the title observer and true only when the title has more than 20 episodes;
     * showFastScroller does nothing while it is false.
     */
    private var fastScrollerEnabled: Boolean = false

    /**
     * Built lazily through a custom factory that passes titleNo and the type name "CHALLENGE".
     * Because the activity is the owner, configuration changes get the same view model back. The
     * first access comes after the titleNo check in onCreate, so the factory never runs for an
     * invalid number from that path.
     */
    private val viewModel: ChallengeListViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ChallengeListViewModel(titleNo, getTitleType().name) as T
            }
        }).get(ChallengeListViewModel::class.java)
    }

    private val adapter: EpisodeListAdapter by lazy {
        EpisodeListAdapter(this, ChallengeListClickHandler())
    }

    /**
     * Set by startRewardNoticeActivity and run from onActivityResult when the reward notice
     * succeeds; it clears itself before opening the episode.
     */
    private var rewardCallback: (() -> Unit)? = null

    private val handler = Handler()
    /**
     * Posted on handler to auto-hide the fast scroller after a pause in scrolling.
     */
    private val hideFastScrollerTask = Runnable {
        binding.fastScroller.hide()
    }

    private val clickThrottle = ClickThrottle()

    /**
     * Each call shows the scroller and restarts a 1,500 ms countdown. Removing the pending task
     * before posting means only the latest call counts: calls at t=0 and t=1000 hide the scroller
     * at t=2500, not at t=1500.
     */
    private fun showFastScroller() {
        if (!fastScrollerEnabled) return
        with(binding.fastScroller) {
            if (!isVisible()) {
                show()
            }
        }
        handler.removeCallbacks(hideFastScrollerTask)
        handler.postDelayed(hideFastScrollerTask, 1_500)
    }

    /**
     * Patreon and awards extras are added only when present; the thumbnail URL is always passed.
     */
    private fun openTitleInfo(titleItem: ChallengeTitleHeaderItem) {
        val titleInfoIntent = SimpleTitleInfoActivity.createIntent(this, titleItem.thumbnailUrl)
        titleItem.patreonAuthorInfo?.let {
            titleInfoIntent.putExtra("patreon_author_info", it)
        }
        titleItem.awardsInfo?.let {
            titleInfoIntent.putExtra("awards_info", it)
        }
        startActivity(titleInfoIntent)
        GaTracker.sendEvent("DiscoverEpisodeList", "TitleInfo")
    }

    /**
     * Feeds the share dialog. The builder receives the title type name, titleNo, titleName,
     * linkUrl, description, thumbnail and author name from the header item in that order, and the
     * built content is returned.
     */
    private fun createShareContent(titleItem: ChallengeTitleHeaderItem) = ShareContent.Builder().run {
        setAppLink(getTitleType().name)
        setContentType(titleItem.titleNo)
        setShareUrl(titleItem.titleName)
        setLinkUrl(titleItem.linkUrl)
        setDescription(titleItem.description)
        setImageUrl(titleItem.thumbnailUrl)
        setNote(titleItem.titleAuthorName)
        build()
    }

    /**
     * Every scroll event shows the fast scroller at once. throttleLast passes on only the last
     * event of each 150 ms window to the prefetch step, so ten events within 150 ms give one
     * prefetchAround call for the visible range. If the layout manager is not a
     * LinearLayoutManager, prefetching is skipped; stream errors are only logged.
     */
    private fun observeScrollEvents() {
        val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager
        val disposable = binding.recyclerView.scrollEvents()
            .doOnNext { showFastScroller() }
            .throttleLast(150, TimeUnit.MILLISECONDS)
            .subscribe({
                layoutManager?.let {
                    val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    viewModel.prefetchAround(firstVisiblePosition, lastVisiblePosition)
                }
            }, {
                AppLogger.w(it)
            })
        addDisposable(disposable)
    }

    /**
     * A zero or negative number, as from a missing extra, counts as invalid.
     */
    private fun isInvalidTitleNo(): Boolean {
        return titleNo <= 0
    }

    /**
     * The offset is two fifths of the list height: in a 1000 px tall list, the item lands 400 px
     * below the top edge, a little above the middle.
     */
    private fun scrollToRecentRead(position: Int) {
        val offset = binding.recyclerView.height * 2 / 5
        (binding.recyclerView.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(position, offset)
    }

    private fun observeViewModel() {
        // Null titles are ignored. A loaded title sets the colors, subscription state and
        // fast-scroller availability, then shows the scroller once.
        viewModel.title.observe(this, Observer { titleItem ->
            if (titleItem != null) {
                binding.root.setBackgroundColor(titleItem.backgroundColor)
                binding.subscribeButton.setTextColor(titleItem.backgroundColor)
                binding.subscribeButton.setBackgroundResource(R.drawable.challenge_subscribe)
                logNdsScreen(NdsScreen.ChallengeEpisodeList)
                setSubscribed(titleItem.subscribed)
                // For example, 21 episodes enable the fast scroller and 20 do not.
                fastScrollerEnabled = titleItem.episodeCount > 20
                if (fastScrollerEnabled) {
                    binding.fastScroller.visibility = View.VISIBLE
                }
                showFastScroller()
            }
        })

        // Replaces the adapter contents with each new list the view model posts.
        viewModel.listItems.observe(this, Observer {
            AppLogger.d("ChallengeList.listItems.")
            adapter.updateItems(it)
        })

        // A null position leaves the scroll where it is.
        viewModel.scrollPosition.observe(this, Observer {
            AppLogger.d("ChallengeList.recentReadPosition : $it")
            if (it != null) {
                scrollToRecentRead(it)
            }
        })

        // Each known error state returns early after its own dialog; None does nothing. Any other
        // state falls through to the unknown-error dialog, which closes the screen.
        viewModel.errorState.observe(this, Observer {
            when (it) {
                ChallengeListViewModel.ErrorState.None -> return@Observer
                ChallengeListViewModel.ErrorState.ContentNotFound -> {
                    showContentError(R.string.unavailable_challenge_title_alert)
                    return@Observer
                }
                ChallengeListViewModel.ErrorState.BlindContent -> {
                    showContentError(R.string.blind_webtoon_msg)
                    return@Observer
                }
                ChallengeListViewModel.ErrorState.Network -> {
                    // The retry repeats both the initial and the real-time requests, since either
                    // may have failed.
                    EpisodeListDialogs.showNetworkErrorWithRetry(this) {
                        viewModel.requestInitData()
                        viewModel.requestRealTimeData()
                    }
                    return@Observer
                }
                else -> {
                }
            }
            EpisodeListDialogs.showUnknownError(this) {
                finish()
            }
        })
    }

    private fun showContentError(messageResId: Int) {
        EpisodeListDialogs.showContentError(this, messageResId) {
            finish()
        }
    }

    /**
     * When another activity of the task lies below, finishing returns to it; only a task-root
     * instance uses the base class's up handling.
     */
    override fun handleUpNavigation() {
        if (!isTaskRoot) {
            finish()
            return
        }
        super.handleUpNavigation()
    }

    /**
     * Gives an empty name until the view model has loaded the title.
     */
    override fun getTitleName() = viewModel.title.value?.titleName ?: ""

    override fun getTitleType() = TitleType.CHALLENGE

    override fun refreshEpisodes() {
        viewModel.queryRecentEpisode()
    }

    override fun unfavorite(): Observable<Boolean> {
        GaTracker.sendEvent("DiscoverEpisodeList", "Unfavorite")
        return WebtoonAPI.guestUnfavorite(titleNo)
    }

    override fun getFavoriteExceedMessage(): String {
        return getString(R.string.favorite_exceed_count_challenge)
    }

    /**
     * No promotions here: the empty Observable completes without emitting.
     */
    override fun getPromotionObservable(promotionName: String): Observable<String> {
        return Observable.empty()
    }

    override fun favorite(): Observable<Boolean> {
        GaTracker.sendEvent("DiscoverEpisodeList", "Favorite")
        return WebtoonAPI.guestFavorite(titleNo)
    }

    override fun isRewardSupported() = false

    override val favoriteStatus: Observable<Boolean>
        get() = WebtoonAPI.getFavoriteStatus(titleNo)

    /**
     * 1759 matches the request code used in startRewardNoticeActivity. Other codes, or a result
     * other than RESULT_OK, leave rewardCallback as it is.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1759 && resultCode == Activity.RESULT_OK) {
            rewardCallback?.invoke()
        }
    }

    /**
     * The content view is set, and onContentViewReady called, before the titleNo check, so the
     * error dialog has a window to show on. An invalid number returns before any view-model or
     * RecyclerView setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the layout inflates with it.
        setTheme(TitleTheme.white.theme)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_challenge_episode_list)
        onContentViewReady()
        if (isInvalidTitleNo()) {
            showContentError(R.string.unavailable_challenge_title_alert)
            return
        }
        binding.recyclerView.addItemDecoration(
            ItemDividerDecoration(
                this,
                R.attr.episodeListBackground,
                R.attr.episodeListDivider,
                R.dimen.thin_divider
            )
        )
        binding.recyclerView.adapter = adapter
        observeScrollEvents()
        observeViewModel()
        viewModel.requestInitData()
    }

    /**
     * Shares clickThrottle with the adapter handlers; a rejected click returns false without
     * reaching super. Share and info do nothing until the title has loaded.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (!clickThrottle.isAllowed()) {
            return false
        }
        when (item?.itemId) {
            R.id.action_share -> viewModel.title.value?.let { titleItem ->
                EpisodeListDialogs.showShareDialog(
                    this,
                    createShareContent(titleItem),
                    "DiscoverEpisodeList"
                )
            }
            R.id.action_info -> viewModel.title.value?.let {
                openTitleInfo(it)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refetches real-time data and the read-episode list on every return to the foreground, such
     * as after the viewer closes.
     */
    override fun onResume() {
        super.onResume()
        viewModel.requestRealTimeData()
        viewModel.queryReadEpisodeNoList()
    }

    /**
     * Receives adapter clicks as an inner class, so it uses the activity's view model, throttle
     * and rewardCallback directly.
     */
    inner class ChallengeListClickHandler {

        /**
         * The pledge, awards and title-info handlers all open the same title info screen behind
         * the shared throttle.
         */
        fun onPledgeInfoClick(titleItem: ChallengeTitleHeaderItem) {
            if (!clickThrottle.isAllowed()) {
                return
            }
            openTitleInfo(titleItem)
        }

        fun onAwardsInfoClick(titleItem: ChallengeTitleHeaderItem) {
            if (!clickThrottle.isAllowed()) {
                return
            }
            openTitleInfo(titleItem)
        }

        fun onTitleInfoClick(titleItem: ChallengeTitleHeaderItem) {
            if (!clickThrottle.isAllowed()) {
                return
            }
            openTitleInfo(titleItem)
        }

        /**
         * With the ZH_HANT content language and a positive featureTitleNo, the featured title
         * opens in place of the first challenge episode; otherwise the viewer starts at
         * firstEpisodeNo.
         */
        fun onClickFirstEpisode(titleItem: ChallengeTitleHeaderItem) {
            val preferences = ApplicationPreferences.getInstance()
            if (preferences.getContentLanguage() == ContentLanguage.ZH_HANT && titleItem.featureTitleNo > 0) {
                EpisodeListActivity.openFeaturedTitle(this@ChallengeEpisodeListActivity, titleItem.featureTitleNo)
                GaTracker.sendEvent("DiscoverEpisodeList", "ViewFeatured")
            } else {
                ChallengeViewerActivity.launch(
                    this@ChallengeEpisodeListActivity,
                    titleItem.titleNo,
                    titleItem.firstEpisodeNo
                )
                GaTracker.sendEvent("DiscoverEpisodeList", "ViewFirstEp")
            }
        }

        /**
         * Items with a zero title or episode number are ignored, and nothing happens until the
         * title has loaded. Reward-required titles pass the age check before the episode opens.
         */
        fun onClickNormalItem(item: EpisodeItem, position: Int) {
            AppLogger.d("onClickNormalItem. titleNo : ${item.titleNo}, episodeNo : ${item.episodeNo}")

            if (item.titleNo == 0 || item.episodeNo == 0) {
                return
            }

            viewModel.title.value?.let {
                if (it.isRewardRequired) {
                    EpisodeListDialogs.checkAgeAndProceed(this@ChallengeEpisodeListActivity, item.titleNo, getTitleType()) {
                        openEpisode(item.titleNo, item.episodeNo, position)
                    }
                } else {
                    openEpisode(item.titleNo, item.episodeNo, position)
                }
            }
        }

        /**
         * The GA label joins both numbers with an underscore, so title 123 episode 4 is sent as
         * "123_4" together with the list position.
         */
        private fun openEpisode(titleNo: Int, episodeNo: Int, position: Int) {
            ChallengeViewerActivity.launch(
                this@ChallengeEpisodeListActivity,
                titleNo,
                episodeNo
            )
            GaTracker.sendEvent(
                "DiscoverEpisodeList",
                "EpisodeContent",
                position,
                "${titleNo}_$episodeNo"
            )
        }

        /**
         * Uses the same guards and age check as onClickNormalItem, but continues into the reward
         * flow.
         */
        fun onClickRewardItem(item: RewardEpisodeItem, position: Int) {
            AppLogger.d("onClickRewardItem. titleNo : ${item.titleNo}, episodeNo : ${item.episodeNo}")

            if (item.titleNo == 0 || item.episodeNo == 0) {
                return
            }

            viewModel.title.value?.let {
                if (it.isRewardRequired) {
                    EpisodeListDialogs.checkAgeAndProceed(this@ChallengeEpisodeListActivity, item.titleNo, getTitleType()) {
                        requestRewardAndProceed(item, position)
                    }
                } else {
                    requestRewardAndProceed(item, position)
                }
            }
        }

        /**
         * The exposure request is sent without waiting, its result and errors are ignored, and its
         * subscription goes to disposeOnDestroy. If rewardAdRequested is true the episode opens
         * directly; false or null leads to the reward notice.
         */
        private fun requestRewardAndProceed(item: RewardEpisodeItem, position: Int) {
            GaTracker.sendEvent("DiscoverEpisodeList", "RewardContentsList")

            disposeOnDestroy(
                GakRequest.requestExposure(item.titleNo, item.episodeNo, ExposureType.REWARD_AD.name)
                    .subscribeBy(onError = {}, onSuccess = {})
            )

            if (item.rewardAdRequested.value == true) {
                openEpisode(item.titleNo, item.episodeNo, position)
            } else {
                startRewardNoticeActivity(item, position)
            }
        }

        /**
         * The callback is stored after launching the notice; onActivityResult only runs once that
         * activity returns. Because it clears itself, one successful result opens at most one
         * episode.
         */
        private fun startRewardNoticeActivity(item: RewardEpisodeItem, position: Int) {
            RewardNoticeActivity.launch(
                this@ChallengeEpisodeListActivity,
                1759,
                item.titleNo,
                item.episodeNo,
                item.titleName,
                item.episodeTitle,
                item.thumbnail
            )

            rewardCallback = {
                rewardCallback = null
                openEpisode(item.titleNo, item.episodeNo, position)
            }
            LineWebtoonApplication.getTracker().send(
                GaTracker.createEvent(
                    "Reward_Contents_Click",
                    item.titleName,
                    item.titleNo,
                    item.episodeNo
                )
            )
        }

        /**
         * A logged-out user is sent to login and no score is requested.
         */
        fun onClickRate(titleItem: ChallengeTitleHeaderItem) {
            GaTracker.sendEvent("DiscoverEpisodeList", "Rate")

            if (!LoginManager.isLoggedIn()) {
                LoginManager.requestLogin(this@ChallengeEpisodeListActivity)
                return
            }
            viewModel.requestMyStarScore(titleItem.titleNo, createMyStarScoreSuccessCallback(titleItem), createMyStarScoreFailCallback())
        }

        /**
         * Stores the fetched score on the header item so the edit dialog starts from it; a user
         * who has already rated sees a confirmation dialog before editing.
         */
        private fun createMyStarScoreSuccessCallback(titleItem: ChallengeTitleHeaderItem): (MyStarScore) -> Unit {
            return {
                titleItem.myStarScore = it.score
                if (it.isHasScore) {
                    EpisodeListDialogs.showRateDialog(this@ChallengeEpisodeListActivity) {
                        showScoreEditDialog(titleItem)
                    }
                } else {
                    showScoreEditDialog(titleItem)
                }
            }
        }

        /**
         * Only network and auth failures get a response; any other error is dropped silently.
         */
        private fun createMyStarScoreFailCallback(): (Throwable) -> Unit {
            return {
                if (it is NetworkException) {
                    EpisodeListDialogs.showNetworkError(this@ChallengeEpisodeListActivity)
                } else if (it is AuthException) {
                    LoginManager.requestLogin(this@ChallengeEpisodeListActivity)
                }
            }
        }

        /**
         * The dialog starts from the stored myStarScore. A submitted score is sent to the view
         * model, with the same failure handling as the fetch.
         */
        private fun showScoreEditDialog(titleItem: ChallengeTitleHeaderItem) {
            EpisodeListDialogs.showScoreEdit(
                this@ChallengeEpisodeListActivity,
                "DiscoverEpisodeList",
                titleItem.myStarScore
            ) { score ->
                viewModel.requestSetStarScore(
                    titleItem.titleNo,
                    score,
                    createSetStarScoreSuccessCallback(titleItem),
                    createMyStarScoreFailCallback()
                )
            }
        }

        /**
         * Writes the Float from a successful set back into the header item's starScore.
         */
        private fun createSetStarScoreSuccessCallback(titleItem: ChallengeTitleHeaderItem): (Float) -> Unit {
            return {
                titleItem.starScore = it
            }
        }

        /**
         * Ignores a null info or a URL that URLUtil.isNetworkUrl rejects, meaning anything other
         * than http or https. The browser intent starts only if some activity can resolve it.
         */
        fun onPatreonClick(info: PatreonAuthorInfo?) {
            if (info == null || !URLUtil.isNetworkUrl(info.patronUrl)) {
                return
            }

            GaTracker.sendEvent("DiscoverEpisodeList", "BecomeaPatreon")

            Intent(Intent.ACTION_VIEW, Uri.parse(info.patronUrl)).also { intent ->
                if (IntentUtils.isResolvable(this@ChallengeEpisodeListActivity, intent)) {
                    startActivity(intent)
                }
            }
        }
    }
}
