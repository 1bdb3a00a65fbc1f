/*
 * Shows the episode list of a fan-translated title, keyed by the title number plus a language code
 * and team version taken from intent extras, a deep-link query or saved state. onCreate reads
 * those keys, binds the layout, subscribes to the view model's live data and asks it for initial
 * data. When the title arrives, its observer themes the screen, attaches the adapter, starts the
 * scroll listener and requests the recent episode. Scrolling keeps the fast scroller visible
 * briefly and, throttled, asks the view model for pages covering the visible rows. Row clicks go
 * through the inner handler to the viewer, with an age notice first when the title needs one.
 */
package com.naver.linewebtoon.episode.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.recyclerview.scrollEvents
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.config.ApiConfig.ApiEnvironment
import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.glide.GlideImageLoader
import com.naver.linewebtoon.common.nds.NdsScreen
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.ClickThrottle
import com.naver.linewebtoon.databinding.EpisodeListBinding
import com.naver.linewebtoon.episode.list.adapter.EpisodeListRecyclerViewAdapter
import com.naver.linewebtoon.episode.list.adapter.ItemDividerDecoration
import com.naver.linewebtoon.episode.list.detail.SimpleTitleInfoActivity
import com.naver.linewebtoon.episode.list.viewmodel.EpisodeListItemBaseViewModel
import com.naver.linewebtoon.episode.list.viewmodel.translated.TranslatedEpisodeItem
import com.naver.linewebtoon.episode.list.viewmodel.translated.TranslatedListTitle
import com.naver.linewebtoon.episode.list.viewmodel.translated.TranslatedListViewModel
import com.naver.linewebtoon.episode.viewer.FanTranslateViewerActivity
import com.naver.linewebtoon.sns.ShareContent
import com.naver.linewebtoon.title.translation.FanTranslatedTitlesActivity
import com.naver.linewebtoon.util.IntentUtils
import com.naver.linewebtoon.util.ThemeUtils
import com.tidee.ironservice.R
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import com.naver.linewebtoon.common.logger.AppLogger
import java.util.concurrent.TimeUnit

@TrackingScreen("FanTranslateEpisodeList")
class TranslatedEpisodeListActivity : EpisodeListBaseActivity() {

    /**
     * The adapter is built with an instance of this handler; being inner, it reaches the
     * activity's view model and the navigation helpers.
     */
    inner class TranslatedListClickHandler {

        /**
         * Opens the first episode directly, without the age-grade notice that onClickNormal may
         * show, then sends an analytics event.
         */
        fun onClickFirstEpisode(titleViewModel: TranslatedListTitle) {
            FanTranslateViewerActivity.start(
                this@TranslatedEpisodeListActivity,
                titleViewModel.titleNo,
                titleViewModel.firstEpisodeNo,
                titleViewModel.languageCode,
                titleViewModel.teamVersion
            )

            GaTracker.sendEvent("FanTranslationEpisodeList", "ViewFirstEp")
        }

        fun onClickItem(itemViewModel: TranslatedEpisodeItem, positionInAdapter: Int) {
            AppLogger.debug(
                "onClickItem. titleNo : ${itemViewModel.titleNo}, episodeNo : ${itemViewModel.episodeNo}"
            )
            // A zero title or episode number marks a row with no target, so the click is ignored.
            if (itemViewModel.titleNo == 0 || itemViewModel.episodeNo == 0) return

            val viewType = itemViewModel.getViewType()
            // Only NORMAL and NOT_TRANSLATED rows open an episode; every other view type does
            // nothing on click.
            when (viewType) {
                EpisodeListItemBaseViewModel.ViewType.NORMAL, EpisodeListItemBaseViewModel.ViewType.NOT_TRANSLATED -> {
                    onClickNormal(
                        itemViewModel.titleNo,
                        itemViewModel.episodeNo,
                        itemViewModel.languageCode,
                        itemViewModel.teamVersion,
                        positionInAdapter
                    )

                }
                else -> {}
            }
        }

    }

    private val viewModel: TranslatedListViewModel by viewModels()
    /**
     * Lazy, so the adapter and its click handler are created on first use, in the title observer
     * or in setItems.
     */
    private val adapter: EpisodeListRecyclerViewAdapter by lazy {
        EpisodeListRecyclerViewAdapter(TranslatedListClickHandler())
    }
    private lateinit var binding: EpisodeListBinding

    /**
     * Together with titleNo these form the key of every request below; they stay null and 0 when
     * neither the intent nor saved state supplies them.
     */
    private var languageCode: String? = null
    private var teamVersion = 0

    /**
     * Set from the title's total count; while false, restartFastScrollerTimer returns at once and
     * the scroller never appears.
     */
    private var showFastScroller = false
    private val handler = Handler()
    /**
     * Posted with a delay after each scroll and reposted on the next one, so the scroller hides
     * 1.5 seconds after the last movement.
     */
    private val hideFastScrollerRunnable = Runnable {
        binding.fastScroller.hide()
    }

    private val clickThrottle = ClickThrottle()

    private fun buildShareContent(titleViewModel: TranslatedListTitle): ShareContent {
        return ShareContent.Builder().apply {
            setAppLink(getTitleType().name)
            setContentType(titleNo)
            setShareUrl(titleViewModel.titleName)
            setImageUrl(titleViewModel.synopsis)
            setDescription(titleViewModel.thumbnail)
            setThumbnailUrl(titleViewModel.shareThumbnailUrl)
            setLinkUrl(titleViewModel.linkUrl)
            setNote(titleViewModel.titleAuthorName)
        }.build()
    }

    /**
     * doOnNext runs for every scroll event, before throttling, so each movement restarts the hide
     * timer, while throttleLast passes at most one event per 150 ms window, the last one in it.
     * Example: events at 10, 60 and 140 ms produce a single page request, using the positions at
     * that moment.
     */
    private fun setUpScrollListener() {
        // A layout manager that is not linear yields null here, and then the subscriber makes no
        // page request.
        val linearLayoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager

        addDisposable(binding.recyclerView.scrollEvents()
            .doOnNext {
                restartFastScrollerTimer()
            }
            .throttleLast(150, TimeUnit.MILLISECONDS)
            .subscribe(
                {
                    linearLayoutManager?.run {
                        viewModel.requestMissingPages(
                            titleNo = titleNo,
                            languageCode = languageCode,
                            teamVersion = teamVersion,
                            apiEnv = ApiEnvironment.current(),
                            firstPos = this.findFirstVisibleItemPosition(),
                            lastPos = this.findLastVisibleItemPosition()
                        )
                    }
                }, LogErrorConsumer)
        )
    }

    private fun scrollToPositionWithOffset(position: Int) {
        // Places the target row two fifths down the list; a 1000 px tall list puts it 400 px below
        // the top edge.
        val offset = binding.recyclerView.height * 2 / 5
        (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            position,
            offset
        )
    }

    private fun observeViewModel() {
        viewModel.translatedListTitle.observe(this, Observer { titleViewModel ->
            titleViewModel ?: return@Observer
            // Dark mode overrides the title's own theme with the black one.
            val theme: TitleTheme = if (ThemeUtils.isDarkMode(this)) {
                TitleTheme.black
            } else {
                TitleTheme.findThemeByName(titleViewModel.theme)
            }
            // The theme is applied before the thumb drawable and the divider attributes below are
            // resolved, so they pick up its values.
            setTheme(theme.theme)

            binding.fastScroller.setThumbDrawable(this, R.attr.episodeListFastScrollerThumbDrawable)

            val apiEnv = ApplicationProperties.getInstance()
            // The full image address is the server base from application properties followed by
            // the title's image path.
            GlideImageLoader.load(
                glideRequests,
                apiEnv.imageServerUrl + titleViewModel.imagePath
            )
                .into(binding.thumbnail)

            binding.recyclerView.addItemDecoration(ItemDividerDecoration(this, R.attr.episodeListBackground, R.attr.episodeListDivider, R.dimen.thin_divider))
            binding.recyclerView.adapter = adapter

            // Scrolling starts requesting pages only once the title has loaded.
            setUpScrollListener()

            logNdsScreen(NdsScreen.TranslateEpisodeList)

            viewModel.requestRecentEpisode(
                titleNo = titleNo,
                type = getTitleType().name,
                languageCode = languageCode,
                teamVersion = teamVersion
            )
            // More than 20 episodes turns the scroller on: 21 shows it, 20 does not.
            showFastScroller = titleViewModel.totalCount > 20
            if (showFastScroller) {
                binding.fastScroller.visibility = View.VISIBLE
            }
            // Starts the hide timer, so a scroller shown on load disappears after 1.5 seconds
            // without scrolling.
            restartFastScrollerTimer()
        })

        viewModel.translatedListItemsLiveData.observe(this, Observer {
            adapter.setItems(it)
        })

        // Positions pushed by the view model are scrolled to with the two-fifths offset; null is
        // skipped.
        viewModel.scrollPositionLiveData.observe(this, Observer { position ->
            position?.run {
                scrollToPositionWithOffset(this)
            }
        })

        viewModel.errorStateLiveData.observe(this, Observer { errorState ->
            errorState ?: return@Observer
            when (errorState) {
                // The dialog's action moves to the list of fan-translated titles and closes this
                // screen.
                TranslatedListViewModel.ErrorState.Unavailable -> {
                    EpisodeListDialogs.holder.showUnavailableDialog(this) {
                        FanTranslatedTitlesActivity.start(this)
                        finish()
                    }
                }

                TranslatedListViewModel.ErrorState.Network -> {
                    // Retrying repeats the initial data request with the same keys and the current
                    // API environment.
                    EpisodeListDialogs.holder.showNetworkErrorDialog(this) {
                        viewModel.requestInitData(titleNo, languageCode, teamVersion, ApiEnvironment.current())
                    }
                }

                else -> {}
            }

        })
    }

    /**
     * A deep link in intent.data takes precedence; without one, the extras set by start are read.
     * For teamVersion, " 3 " becomes 3, while a missing or non-numeric value becomes 0.
     */
    private fun readIntentParams(intent: Intent?) {
        intent ?: return
        intent.data ?: run {
            languageCode = intent.getStringExtra("languageCode")
            teamVersion = intent.getIntExtra("teamVersion", 0)
            return
        }

        // If a query lookup throws, the exception is logged and any field not yet assigned keeps
        // its earlier value.
        try {
            languageCode = intent.data?.getQueryParameter("languageCode")
            teamVersion = intent.data?.getQueryParameter("teamVersion")?.trim()?.toIntOrNull() ?: 0
        } catch (e: Exception) { AppLogger.logException(e) }
    }

    /**
     * Shows the scroller if hidden, then replaces any pending hide with one due 1.5 seconds from
     * now.
     */
    private fun restartFastScrollerTimer() {
        if (!showFastScroller) return
        if (!binding.fastScroller.isVisible()) binding.fastScroller.show()
        handler.apply {
            removeCallbacks(hideFastScrollerRunnable)
            postDelayed(hideFastScrollerRunnable, 1_500)
        }
    }

    override fun getTitleName(): String {
        // Empty until the title has loaded.
        return viewModel.translatedListTitle.value?.titleName ?: ""
    }

    override fun getTitleType() = TitleType.TRANSLATE

    /**
     * Repeats the recent-episode request the title observer makes, with the same keys.
     */
    override fun refreshEpisodes() {
        viewModel.requestRecentEpisode(
            titleNo = titleNo,
            type = getTitleType().name,
            languageCode = languageCode,
            teamVersion = teamVersion
        )
    }

    override fun setIntentFlags(intent: Intent?) {
        super.setIntentFlags(intent)
        // Assignment overwrites whatever flags the base call set, leaving FLAG_ACTIVITY_CLEAR_TOP
        // alone.
        intent?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }

    override fun getFavoriteExceedMessage(): String {
        return getString(R.string.favorite_exceed_count_fan_trans)
    }

    /**
     * Favorite state is kept per title, language code and team version, so each team's translation
     * is its own favorite.
     */
    override fun checkFavorite(): Observable<Boolean> {
        return WebtoonAPI.checkTranslatedFavorite(titleNo, languageCode, teamVersion)
    }

    override fun favorite(): Observable<Boolean> {
        GaTracker.sendEvent("FanTranslationEpisodeList", "Favorite")
        return WebtoonAPI.addTranslatedFavorite(titleNo, languageCode, teamVersion)
    }

    override fun unfavorite(): Observable<Boolean> {
        GaTracker.sendEvent("FanTranslationEpisodeList", "Unfavorite")
        return WebtoonAPI.removeTranslatedFavorite(titleNo, languageCode, teamVersion)
    }

    /**
     * Translated titles show no promotion; requestPromotion returns an Observable that completes
     * without emitting.
     */
    override fun isPromotionShown(): Boolean {
        return false
    }

    override fun requestPromotion(promotionName: String): Observable<String> {
        return Observable.empty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh start reads the intent; a restore reads the keys written in onSaveInstanceState,
        // with teamVersion defaulting to 0.
        if (savedInstanceState == null) {
            readIntentParams(intent)
        } else {
            languageCode = savedInstanceState.getString("languageCode")
            teamVersion = savedInstanceState.getInt("teamVersion")
        }

        // binding must be assigned before observeViewModel and any callback that touches the
        // views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_episode_list)
        onContentViewReady()
        observeViewModel()

        // Initial data is requested on a fresh start, or on a restore that kept no view model (after
        // the process ended); a kept one has its data or its request in flight.
        if (savedInstanceState == null || lastNonConfigurationInstance == null) {
            viewModel.requestInitData(titleNo, languageCode, teamVersion, ApiEnvironment.current())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A throttled click returns false without reaching the base implementation.
        if (!clickThrottle.canClick()) {
            return false
        }

        when (item?.itemId) {
            R.id.action_share -> {
                // Both menu actions do nothing until the title has loaded.
                viewModel.translatedListTitle.value?.run {
                    EpisodeListDialogs.holder.showShareDialog(
                        this@TranslatedEpisodeListActivity,
                        buildShareContent(this),
                        "FanTranslationEpisodeList")
                }
            }

            R.id.action_info -> {
                viewModel.translatedListTitle.value?.run {
                    startActivity(SimpleTitleInfoActivity.createIntent(this@TranslatedEpisodeListActivity, this.synopsis))
                    GaTracker.sendEvent("FanTranslationEpisodeList", "TitleInfo")
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // Each resume refreshes which episodes are marked read, so returning from the viewer shows
        // new progress.
        viewModel.requestReadEpisodeNoList(
            titleNo,
            getTitleType().name,
            languageCode,
            teamVersion
        )

        val linearLayoutManager = (binding.recyclerView.layoutManager as LinearLayoutManager)
        // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION, -1, when no row is
        // visible, for example before items load; that value is passed on unchanged.
        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
        viewModel.requestRealTimeEpisodes(
            titleNo,
            languageCode,
            teamVersion,
            firstVisibleItemPosition,
            ApiEnvironment.current()
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The keys match those read back in onCreate.
        outState.putString("languageCode", languageCode)
        outState.putInt("teamVersion", teamVersion)
    }

    private fun onClickNormal(
        titleNo: Int, episodeNo: Int, languageCode: String?,
        teamVersion: Int, position: Int
    ) {
        // Nothing opens before the title has loaded, since the age-grade flag comes from it.
        val titleViewModel = viewModel.translatedListTitle.value ?: return
        if (titleViewModel.isNeedAgeGradeNotice) {
            EpisodeListDialogs.holder.showAgeGradeNoticeDialog(
                this,
                titleNo,
                getTitleType()
            ) {
                // With a notice, the viewer opens only from the dialog's callback, and the return
                // below keeps it from opening a second time.
                openEpisodeViewer(
                    titleNo,
                    episodeNo,
                    languageCode,
                    teamVersion,
                    position
                )
            }
            return
        }
        openEpisodeViewer(titleNo, episodeNo, languageCode, teamVersion, position)
    }

    private fun openEpisodeViewer(
        titleNo: Int, episodeNo: Int, languageCode: String?,
        teamVersion: Int, position: Int
    ) {
        FanTranslateViewerActivity.start(this, titleNo, episodeNo, languageCode, teamVersion)
        // The adapter position is the event value and the label joins the numbers, e.g. title 12,
        // episode 3 gives "12_3".
        GaTracker.sendEvent("FanTranslationEpisodeList",
            "EpisodeContent",
            position,
            "${titleNo}_${episodeNo}"
        )
    }

    companion object Launcher {

        @JvmStatic
        fun start(context: Context, titleNo: Int, languageCode: String, teamVersion: Int) {
            // Uses the extra names that readIntentParams reads when the intent carries no data
            // URI.
            context.startActivity(
                IntentUtils.buildIntent(
                    context,
                    TranslatedEpisodeListActivity::class.java,
                    "titleNo" to titleNo,
                    "languageCode" to languageCode,
                    "teamVersion" to teamVersion
                )
            )
        }

    }

    /**
     * Logs errors from the scroll stream; in RxJava an error ends the subscription, so page
     * requests on scroll stop after one.
     */
    private object LogErrorConsumer : Consumer<Throwable> {

        override fun accept(e: Throwable) {
            AppLogger.error(e)
        }
    }

}
