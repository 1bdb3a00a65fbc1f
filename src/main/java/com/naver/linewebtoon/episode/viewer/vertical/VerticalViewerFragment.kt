/*
 * Shows one episode as a vertically scrolling RecyclerView list of images followed by footer items
 * such as comments, recommendations, PPL and an end ad. onViewCreated sets up the list.
 * onContentReady then builds a VerticalViewerAdapter from the loaded EpisodeViewerData, attaches
 * the optional footer data and installs scroll listeners. Those listeners drive menu visibility,
 * the next-episode tip, read marking, end-ad loading, BGM position and the horror camera screen.
 * The field overallYScroll accumulates the scroll offset. onPause saves it divided by aspectRatio,
 * and restoreLastReadPosition replays a stored offset multiplied by it, but only on the first
 * entry and not after a state restore. onDestroyView releases the adapter and the scroll
 * listeners.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EdgeEffect
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.config.ContentLanguage
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.service.TranslationApi
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.AssetFileUtils
import com.naver.linewebtoon.episode.viewer.ViewerActivity
import com.naver.linewebtoon.episode.viewer.ViewerFragment
import com.naver.linewebtoon.episode.viewer.ViewerType
import com.naver.linewebtoon.episode.viewer.horror.HorrorActivity
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.LoadingState
import com.naver.linewebtoon.episode.viewer.model.PromotionFeartoonInfo
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.episode.viewer.readLastReadPositionTask
import com.naver.linewebtoon.episode.viewer.saveRecentEpisode
import com.naver.linewebtoon.episode.viewer.writeLastReadPositionTask
import com.naver.linewebtoon.episode.viewer.vertical.footer.CommentGroupItemHandler
import com.naver.linewebtoon.episode.viewer.vertical.footer.PplItemHandler
import com.naver.linewebtoon.util.DialogShowHelper
import com.naver.linewebtoon.util.setOnDebouncedClickListener
import com.naver.linewebtoon.util.toIntOrZero
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.launch

/**
 * 세로 스크롤 웹툰 뷰어
 */
abstract class VerticalViewerFragment : ViewerFragment() {

    /**
     * Created in onViewCreated. The scroll listeners return early while it is null.
     */
    private var layoutManager: VerticalViewerLayoutManager? = null
    /**
     * Set in onContentReady and cleared in destroy(), so every use goes through a null-safe call.
     */
    protected var adapter: VerticalViewerAdapter? = null
        private set
    /**
     * Assigned at the start of onViewCreated, before any other use.
     */
    private lateinit var viewer: VerticalViewer
    private var pplItemHandler: PplItemHandler? = null

    /**
     * Becomes true once the list reaches a horror item. It resets only after scrolling back above
     * that item, and it is kept across recreation through the saved state.
     */
    private var playHorrorCamera = false // 카메라 연출 재생 여부
    /**
     * Net vertical offset from the top: downward scrolls add dy and upward scrolls subtract it.
     * The saved read position is derived from this value.
     */
    private var overallYScroll = 0 // Y축 스크롤 이동량 (이어읽기 기능)
    private var nextEpisodeTipView: View? = null
    /**
     * Tip state machine. 0 = not yet triggered, 2 = shown, 1 = hidden together with the menu, 3 =
     * dismissed by a tap. No code leaves state 3, so a dismissed tip stays hidden for the life of
     * this fragment.
     */
    private var nextEpisodeTipState = 0
    /**
     * Set to false when the fragment is recreated from a saved state, so the stored position is
     * not applied a second time.
     */
    private var shouldRestoreLastRead = true // 뷰어 첫 화면 진입 시 이어읽기 적용 필요 여부


    override fun getBottomMenuViewId(): Int = R.id.viewer_bottom_menus_stub

    override fun refreshFavorite() {
        adapter?.refreshUserReactionAndBanner()
    }

    /**
     * When the menu comes back, a tip that was hidden with the menu (state 1) is shown again
     * (state 2). States 0 and 3 are left unchanged.
     */
    override fun showMenu(anim: Boolean) {
        super.showMenu(anim)

        if (nextEpisodeTipState == 1) {
            nextEpisodeTipState = 2
        }

        updateNextEpisodeTip()
    }

    override fun hideMenu() {
        super.hideMenu()

        // Only a tip that has actually been inflated and is showing moves to state 1.
        if (nextEpisodeTipView != null && nextEpisodeTipState == 2) {
            nextEpisodeTipState = 1
        }

        updateNextEpisodeTip()
    }

    /**
     * Applies nextEpisodeTipState to the view. In state 0 nothing happens.
     */
    private fun updateNextEpisodeTip() {
        when (nextEpisodeTipState) {
            // States 1 and 3 hide the tip only if it is currently visible. If the tip was never
            // inflated, nothing happens.
            1, 3 -> nextEpisodeTipView?.run {
                if (visibility == View.VISIBLE) {
                    isVisible = false
                }
            }
            // The elvis branch runs only while nextEpisodeTipView is null, so the ViewStub is
            // inflated at most once. After inflation the stub leaves the hierarchy and
            // findViewById no longer finds it.
            2 -> nextEpisodeTipView?.run {
                visibility = View.VISIBLE
            } ?: view?.findViewById<ViewStub>(R.id.next_episode_tip_stub)?.inflate()?.let {
                nextEpisodeTipView = it
                // A tap moves the tip to the terminal state 3 and hides it right away.
                it.setOnClickListener {
                    nextEpisodeTipState = 3
                    updateNextEpisodeTip()
                }

                // The text depends on isNextEpisodeProduct(). A null viewerData takes the regular
                // tip text.
                it.findViewById<TextView>(R.id.viewer_next_episode_tip_text)?.text =
                    if (viewerData?.isNextEpisodeProduct() == true) {
                        getString(R.string.next_paid_episode_tool_tip)
                    } else {
                        getString(R.string.next_episode_tool_tip)
                    }
            }
        }
    }

    override fun getViewerType(): ViewerType {
        return ViewerType.SCROLL
    }

    /**
     * The BGM position is keyed by the sort order of the lowest visible item, not by its adapter
     * position.
     */
    override fun getBgmViewId(): Int {
        // 마지막으로 보고있는 아이템(이미지)의 SortOrder
        val lastVisiblePosition = getLastVisiblePosition()
        return getSortOrderForPosition(lastVisiblePosition)
    }

    /**
     * Returns -1 when there is no layout manager or when findLastVisibleItemPosition reports no
     * position.
     */
    private fun getLastVisiblePosition(): Int = layoutManager?.findLastVisibleItemPosition() ?: -1

    /**
     * Maps an adapter position to a BGM sort order. -1 maps to 0. A position inside the image list
     * maps to that image's sortOrder. A position past the images (a footer row) maps to the image
     * count; for example, with 30 images, position 32 maps to 30. A null or empty image list maps
     * to 0.
     */
    private fun getSortOrderForPosition(adapterPosition: Int): Int {
        if (adapterPosition == -1) {
            return 0
        }

        viewerData?.imageInfoList?.takeIf { it.isNotEmpty() }?.run {
            return if (adapterPosition < size) {
                this[adapterPosition].sortOrder
            } else {
                size
            }
        }

        return 0
    }

    /**
     * Null when AssetFileUtils returns no directory for this title and episode.
     */
    private fun getHorrorAssetPath(titleNo: Int, episodeNo: Int): String? =
        AssetFileUtils.getEpisodeAssetDirectory(activity, titleNo, episodeNo)?.absolutePath

    /**
     * Open so that subclasses can change how translator credits are loaded. Without a snapshot id,
     * no request is made.
     */
    protected open fun fetchTranslatorsInfo(viewerData: EpisodeViewerData) {
        val translatorSnapshotId = viewerData.translatorSnapshotId
        if (translatorSnapshotId.isNullOrEmpty()) {
            return
        }

        addDisposable(
            TranslationApi.getTranslatorList(translatorSnapshotId).subscribeBy(
                onError = {
                    AppLogger.e(it)
                },
                onNext = {
                    if (!isAdded) {
                        return@subscribeBy
                    }
                    if (!it.translators.isNullOrEmpty()) {
                        adapter?.setTranslators(it.translators)
                    }
                }
            )
        )
    }

    /**
     * Recomputes the user action info from the current viewerData and subscriptionManager. Does
     * nothing when either viewerData or the adapter is null.
     */
    override fun setFavoriteEnabled(enabled: Boolean) {
        viewerData?.let { viewerData ->
            adapter?.run {
                applyUserActionInfo(getUserActionInfoByViewerData(viewerData, subscriptionManager))
            }
        }
    }

    override fun onBestCommentLoaded(data: EpisodeViewerData) {
        // CommentGroup & Ppl
        activity?.run {
            // Uses the best comments cached for the current episodeNo. A handler is added only
            // when bestList is not empty; otherwise the adapter gets no comment group.
            bestComments[episodeNo]?.takeIf { !it.bestList.isNullOrEmpty() }?.let {
                adapter?.setCommentGroupItemHandler(
                    CommentGroupItemHandler(this, compositeDisposable, titleType, data, it)
                )
            }
        }
    }

    override fun setupBottomMenus(bottomMenus: ViewGroup, viewerData: EpisodeViewerData) {
        super.setupBottomMenus(bottomMenus, viewerData)

        // 하단메뉴 - 다음화보기
        bottomMenus.findViewById<ImageView>(R.id.bt_episode_next).let { btnEpisodeNext ->
            btnEpisodeNext?.setOnDebouncedClickListener {
                viewerViewModel.onTitleChanged("NextEpisodeBottomBar")
            }
            // isEnabled has to be set before setNextEpisodeButton, because that method derives the
            // alpha from isEnabled.
            btnEpisodeNext?.isEnabled = viewerData.nextEpisodeNo > 0
            setNextEpisodeButton(btnEpisodeNext)
        }

        // 하단메뉴 - 이전화보기
        bottomMenus.findViewById<ImageView>(R.id.bt_episode_prev).let { btnEpisodePrev ->
            btnEpisodePrev?.setOnDebouncedClickListener {
                viewerViewModel.onEpisodeChanged("PreviousEpisode")
            }
            // A previousEpisodeNo of 0 or below disables the button, and it is then dimmed.
            btnEpisodePrev?.isEnabled = viewerData.previousEpisodeNo > 0
            setPrevEpisodeButton(btnEpisodePrev)
        }
    }

    /**
     * A button without a neighbouring episode is shown dimmed.
     */
    private fun setNextEpisodeButton(button: ImageView?) {
        // Alpha is 1 when the button is enabled and DISABLED_BUTTON_ALPHA (0.3) otherwise. A null
        // button is a no-op.
        button?.alpha = if (button?.isEnabled == true) 1f else DISABLED_BUTTON_ALPHA
    }

    private fun setPrevEpisodeButton(button: ImageView?) {
        button?.alpha = if (button?.isEnabled == true) 1f else DISABLED_BUTTON_ALPHA
    }

    /**
     * Request code 119 is the one horrorScrollHandler passes to startActivityForResult. The
     * episode is marked read whatever the resultCode is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 공포웹툰 카메라 연출 종료 후 읽음 상태 업데이트 처리
        if (requestCode == 119) {
            markReadComplete(viewerData)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 상태 복원 시에는 이어읽기를 다시 적용하지 않는다
        savedInstanceState?.run {
            playHorrorCamera = getBoolean("playHorrorCamera")
            overallYScroll = getInt("overallYScroll")
            shouldRestoreLastRead = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.viewer_vertical, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The end ad has to be destroyed before destroy() sets adapter to null; afterwards the
        // null-safe call would skip it.
        adapter?.destroyEndAd()
        destroy()
    }

    /**
     * Drops the list's listeners and adapter so the destroyed view keeps nothing of this fragment.
     */
    private fun destroy() {
        // Removes both the main scroll listener and the horror listener added in onContentReady.
        viewer.clearOnScrollListeners()
        viewer.adapter = null
        pplItemHandler = null
        adapter = null
    }

    override fun onPause() {
        super.onPause()

        // 뷰어 이어보기 세로스크롤 위치를 기록
        saveLastReadPosition()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // 공포웹툰 카메라 연출 여부
        outState.putBoolean("playHorrorCamera", playHorrorCamera)

        // 이어보기 기능 스크롤 위치 저장
        outState.putInt("overallYScroll", overallYScroll)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before the super call. A read of the lateinit property before this point would
        // throw.
        viewer = view.findViewById(R.id.viewer)

        super.onViewCreated(view, savedInstanceState)

        layoutManager = VerticalViewerLayoutManager(view.context)

        // With change animations turned off and zero durations, adapter updates such as refreshed
        // reactions or a newly loaded ad appear at once, with no cross-fade or slide.
        val animator = DefaultItemAnimator()
        animator.supportsChangeAnimations = false
        animator.changeDuration = 0
        animator.addDuration = 0

        viewer.layoutManager = layoutManager
        // false, since the list's own size may change with the adapter contents.
        viewer.setHasFixedSize(false)
        viewer.itemAnimator = animator
        // Only the bottom edge uses HorrorEdgeEffect, configured with isLocalMode. All other edges
        // keep the platform effect.
        viewer.edgeEffectFactory = object : RecyclerView.EdgeEffectFactory() {
            override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
                return when (direction) {
                    RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM -> {
                        HorrorEdgeEffect(view.context, isLocalMode)
                    }
                    else -> {
                        super.createEdgeEffect(view, direction)
                    }
                }
            }
        }
    }

    override fun onContentReady(viewerData: EpisodeViewerData) {
        val activity = requireActivity()
        // In local mode the adapter shows only the images. The move-to-top button jumps to
        // position 0 without smooth scrolling.
        val adapter = VerticalViewerAdapter(activity, titleType, viewerData, compositeDisposable).apply {
            setImagesOnly(isLocalMode)
            moveTopListener = View.OnClickListener {
                viewer.scrollToPosition(0)
            }
        }
        // Stored in the field before the steps below, because onBestCommentLoaded, the Patreon and
        // translator responses, and the scroll listeners all reach the adapter through this field.
        this.adapter = adapter
        viewer.adapter = adapter
        // The adapter calls this once its horror content is ready, and the view model's loading
        // state becomes FIRST_COMPLETED.
        adapter.horrorCallback = {
            viewerViewModel.setLoadingState(LoadingState.FIRST_COMPLETED)
        }
        adapter.setNextEpisodeClickCallback {
            viewerViewModel.onTitleChanged("NextEpisodeBottomBtn")
        }

        // 베스트 댓글 요청 및 그룹아이템 추가
        bestComments[episodeNo]?.let { onBestCommentLoaded(viewerData) } ?: requestBestComment(viewerData)

        // Requires the service status flag and a host that is a ViewerActivity with a
        // subscriptionManager; otherwise no user action info is attached.
        if (viewerData.isServiceStatus) {
            (activity as? ViewerActivity)?.subscriptionManager?.let { subscriptionManager ->
                // 로그인하지 않은 경우에만 로컬 정보를 적용
                if (!LoginManager.isLoggedIn()) {
                    // Logged-out users get locally stored reaction info (third argument true). In
                    // both cases the manager is then refreshed and handed to the adapter.
                    adapter.applyUserActionInfo(
                        getUserActionInfoByViewerData(viewerData, subscriptionManager, true)
                    )
                }
                subscriptionManager.refresh()
                adapter.subscriptionManager = subscriptionManager
            }
        }

        // 작가정보 전달
        viewerData.patreonAuthorInfo?.let { authorInfo ->
            adapter.setPatreonAuthorInfo(authorInfo)

            // 이미 요청한 후원 정보가 있다면 사용하고, 없다면 API 요청
            if (patreonPledgeInfo != null) {
                adapter.setPatreonPledgeInfo(patreonPledgeInfo)
            } else {
                requestPatreonPledgeInfo(authorInfo.userId)
            }
        }

        // PPL 에피소드 - ItemHandler 전달
        viewerData.pplInfo?.let { pplInfo ->
            val pplItemHandler = PplItemHandler(activity, compositeDisposable, viewerData, pplInfo)
            adapter.setPplItemHandler(pplItemHandler)
            this.pplItemHandler = pplItemHandler
        }

        // 공포웹툰, 유료, 로컬 모드에는 광고를 추가하지 않는다.
        if ((titleType == TitleType.WEBTOON || titleType == TitleType.CHALLENGE) &&
            viewerData.feartoonInfo == null && !viewerData.isProduct() && !isLocalMode
        ) {
            adapter.isAdsEnabled = true
        }

        // Fan Trans Viewer : 번역팀정보에 요청하고 화면에 표시한다
        fetchTranslatorsInfo(viewerData)

        // 하단 추천정보 SET
        val preferences = ApplicationPreferences.getInstance()
        // The new recommendation request is made only for WEBTOON or CHALLENGE titles whose
        // episode supports it and whose content language enables new recommendations.
        val contentLanguage = preferences.getContentLanguage()
        val recommendExposure =
            viewerData.supportRecommendExposureEpisode() && contentLanguage.enableNewRecommendTitle
        val availableContent = (titleType == TitleType.WEBTOON || titleType == TitleType.CHALLENGE)
        val isRecommendExposure: Boolean =
            if (recommendExposure && availableContent) {
                // English content or WEBTOON titles request "1,2". A CHALLENGE title in another
                // language requests only "2".
                if (ContentLanguage.EN == contentLanguage || titleType == TitleType.WEBTOON) {
                    requestRecommendTitles(viewerData, "1,2")
                } else {
                    requestRecommendTitles(viewerData, "2")
                }
                true
            } else {
                false
            }

        // Fallback for WEBTOON titles: the recommendTitles list already held is shown when new
        // recommendations are off for the language. An empty or null list adds nothing.
        if (!isRecommendExposure && titleType == TitleType.WEBTOON && !contentLanguage.enableNewRecommendTitle) {
            recommendTitles?.takeIf { it.isNotEmpty() }?.run {
                adapter.setRecommendTitles(this)
            }
        }

        // 스크롤 컨트롤러
        viewer.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Fixed when the listener is created: four items before the end of the image list.
            // With 30 images the end ad starts loading at position 26; with 3 images max(0, -1)
            // gives 0.
            private val adLoadPosition: Int =
                max(
                    0,
                    (viewerData.imageInfoList?.size.toIntOrZero() - 4)
                )

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // Idle means the scroll has come to rest. At the bottom (no more downward
                    // scrolling), the tip logic runs and the menu is shown. Local mode skips both.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (isLocalMode) {
                            return
                        }
                        if (!viewer.canScrollVertically(1)) {
                            // 끝까지 스크롤한 경우 다음화 팁 표시 (최대 2회)
                            if (nextEpisodeTipState == 0) {
                                // Paid and regular next episodes use separate counters, so each
                                // tip can be shown up to twice.
                                val countKey = if (viewerData.isNextEpisodeProduct()) {
                                    "nextProductEpisodeTipDisplayCount"
                                } else {
                                    "nextEpisodeTipDisplayCount"
                                }
                                // With no preferences object the count reads as 0, and the
                                // increment is not stored.
                                val displayCount = viewerPreferences?.getInt(countKey, 0) ?: 0
                                // nextEpisodeNo 0 or below means there is no next episode, so no
                                // tip is shown.
                                if (viewerData.nextEpisodeNo > 0 && displayCount < 2) {
                                    nextEpisodeTipState = 2
                                    viewerPreferences?.edit()?.putInt(countKey, displayCount + 1)?.apply()
                                }
                            }
                            showMenu()
                        }
                    }
                    // While the user is dragging or the list is settling with content still below,
                    // any pending message 561 on showMenuHandler and 565 on hideBookmarkHandler is
                    // removed. The menu and bookmark are hidden at once. Near the bottom the menu
                    // is left alone.
                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                        if (viewer.canScrollVertically(1)) {
                            showMenuHandler.removeMessages(561)
                            hideMenu()
                            hideBookmarkHandler.removeMessages(565)
                            hideBookmark()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = layoutManager ?: return
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()

                // The BGM position is rebound only on downward scrolls, and only when a bgmManager
                // exists.
                bgmManager?.takeIf { dy > 0 }?.let {
                    cancelBgmPlay()
                    it.bindSortOrder(getSortOrderForPosition(lastVisible))
                }
                // Y축 스크롤 이동거리 누적 (이어읽기 스크롤 위치 저장)
                overallYScroll += dy

                // 현재 보고있는 이미지가 마지막인경우에는 '읽음' 갱신
                val maxPosition = viewerData.imageInfoList?.size ?: -1
                if (viewerData.feartoonInfo == null) {
                    // 공포웹툰에서는 자동 '읽음' 기능 사용하지 않음
                    if (lastVisible >= maxPosition) {
                        markReadComplete(viewerData)
                    }
                }

                // 네이티브 광고 API 읽어오기
                this@VerticalViewerFragment.adapter?.apply {
                    // Loading starts once the list reaches adLoadPosition. Later scrolls call it
                    // again as long as isEndAdReady() stays false.
                    if (isAdsEnabled && !isEndAdReady() && lastVisible >= adLoadPosition) {
                        loadEndAd()
                        AppLogger.d("AD LOADING.. $lastVisible/${viewerData.imageInfoList?.size}")
                    }
                }
                // PPL 에피소드 - 그룹 아이템 표시 및 추적 로그
                pplItemHandler?.onVisibleRangeChanged(firstVisible, lastVisible)
            }
        })

        // 공포웹툰: 카메라 연출 화면 출력
        viewerData.feartoonInfo?.let { feartoonInfo ->
            viewer.addOnScrollListener(horrorScrollHandler(feartoonInfo = feartoonInfo, viewerData = viewerData))
        }

        // 클릭/당겨서 넘기기 컨트롤러
        view?.findViewById<VerticalViewerContainer>(R.id.viewer_container)?.run {
            setOnClickListener { toggleMenu() }
            if (viewerData.nextEpisodeNo > 0) {
                setSwipeToNextEnabled(true)
                setSwipeToNextListener {
                    viewerViewModel.onTitleChanged("NextEpisodePull")
                }
            }
        }

        setMenuEnabled(true)

        // 새로운 세로스크롤 웹툰/도전만화 이어보기 기능
        restoreLastReadPosition(viewerData)

        // BGM Manager
        bgmViewModel.apply {
            bgmEnabled = !viewerData.bgmInfo.isNullOrEmpty()
            imageCountLiveData.value = viewerData.imageInfoList?.size ?: 0
            bgmInfoLiveData.value = viewerData.bgmInfo ?: ArrayList()
            bgmEffectType = viewerData.bgmEffectType
            titleNo = viewerData.titleNo
            episodeNo = viewerData.episodeNo
        }
        showMenu(true)
    }

    /*
     * 가로 모드일 때의 화면 가로/세로 비율 (세로 모드는 1.0)
     */
    private val aspectRatio: Float
        get() {
            val rotation = activity?.windowManager?.defaultDisplay?.rotation ?: Surface.ROTATION_0
            if (rotation == Surface.ROTATION_0) return 1.0f

            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            val weight = width.toFloat() / height
            AppLogger.d("width : " + width + ", height : " + height + ", weight : " + weight)
            return weight
        }

    /**
     * 공포웹툰: 카메라 연출 화면 출력
     */
    private fun horrorScrollHandler(feartoonInfo: PromotionFeartoonInfo, viewerData: EpisodeViewerData) = object : RecyclerView.OnScrollListener() {
        // The adapter position of the most recent horror item seen at the bottom of the viewport.
        private var lastHorrorPosition: Int = 0

        // Only downward scrolls are checked, so a reset happens on the next downward scroll whose
        // last visible position is above lastHorrorPosition. After that reset, the camera screen
        // plays again when the horror item is reached.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // 위에서 아래로 스크롤 될 때만 체크한다
            if (dy <= 0) {
                return
            }

            val layoutManager = layoutManager ?: return
            val position = layoutManager.findLastVisibleItemPosition()
            val view = layoutManager.findViewByPosition(position) ?: return
            if (layoutManager.getItemViewType(view) == VerticalViewerAdapter.ViewerItem.HORROR.viewType) {
                lastHorrorPosition = position
                // 카메라 연출이 아직 재생되지 않았을 때
                if (!playHorrorCamera) {
                    // Scrolling stops before the camera screen opens. If no asset directory
                    // exists, the method returns before playHorrorCamera is set, so the next
                    // downward scroll tries again.
                    recyclerView.stopScroll()
                    val intent = Intent(context, HorrorActivity::class.java)
                    intent.putExtra("EXTRA_HORROR_TYPE", feartoonInfo.feartoonType)
                    val assetPath = getHorrorAssetPath(viewerData.titleNo, viewerData.episodeNo)
                    if (assetPath.isNullOrEmpty()) {
                        return
                    }
                    intent.putExtra("EXTRA_ASSET_DEFAULT_DIRECTORY", assetPath)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivityForResult(intent, 119)
                }
                // Set even when the screen was already played, which keeps further scrolls past
                // the horror item from launching it again.
                playHorrorCamera = true
                return
            }
            if (lastHorrorPosition > position) {
                playHorrorCamera = false
            }
        }
    }

    /**
     * 새로운 세로스크롤 웹툰/도전만화 이어보기 기능 복원
     */
    private fun restoreLastReadPosition(viewerData: EpisodeViewerData) {
        // False after a state restore, so the whole step is skipped, including the recent-episode
        // save below.
        if (!shouldRestoreLastRead) {
            return
        }

        // The same ID scheme is used in saveLastReadPosition, so reads and writes refer to the
        // same record.
        val recentEpisodeId: String = if (titleType == TitleType.TRANSLATE) {
            // 팬트랜슬레이터 에피소드는 번역 언어와 팀 버전을 포함한 ID를 사용한다
            RecentEpisode.generateId(viewerData.titleNo, viewerData.translateLanguageCode, viewerData.translateTeamVersion)
        } else {
            RecentEpisode.generateId(viewerData.titleNo)
        }

        DialogShowHelper.scopeOf(this@VerticalViewerFragment).launch {
            val lastReadPosition: Int? =
                context?.readLastReadPositionTask(recentEpisodeId, viewerData.episodeNo, titleType.name)

            // A null result becomes -1, which means no saved position. In that case no bookmark is
            // shown and no scroll happens.
            val lastRead = lastReadPosition ?: -1
            if (lastRead != -1) {
                // 이어보기 노티 표시(버튼) 및 2초 후 페이드아웃
                view?.findViewById<View>(R.id.viewer_bookmark)?.visibility = View.VISIBLE
                // Message 565 is the same one the drag handler cancels before hiding the bookmark
                // itself.
                hideBookmarkHandler.sendEmptyMessageDelayed(565, TimeUnit.SECONDS.toMillis(2L))

                // lastReadPosition(최근에 저장한 위치 값)이 0 이라면 스크롤 이동의 의미가 없어서 처리하지 않는다.
                if (lastRead != 0) {
                    // 저장된 위치에 화면 비율을 곱해 이동한다.
                    try {
                        // Scaled by aspectRatio; for example, a stored 2500 with ratio 2.0 scrolls
                        // 5000 px. A failure is only logged.
                        viewer.scrollBy(0, (lastRead * aspectRatio).toInt())
                    } catch (e: Throwable) {
                        AppLogger.e(e, "VerticalViewerFragment. readLastReadPosition. scrollBy. lastReadPosition : $lastRead")
                    }
                }
            }

            // The recent episode is saved whether or not a position was found.
            context?.saveRecentEpisode(buildRecentEpisode(viewerData), isWebtoonViewerActivity)
        }
    }

    /**
     * 팬트랜슬레이터 - 후원여부 확인 및 UI 적용
     */
    private fun requestPatreonPledgeInfo(userId: String) {
        // On error the adapter shows the pledge as cancelled. On success the info is cached
        // through setPatreonPledgeInfoValue, and onContentReady reuses it later.
        addDisposable(
            WebtoonAPI.getChallengeAuthorPatreonInfo(userId).subscribeBy(
                onError = {
                    adapter?.setPatreonPledgeCancelled()
                },
                onNext = {
                    setPatreonPledgeInfoValue(it)
                    adapter?.setPatreonPledgeInfo(it)
                }
            )
        )
    }

    /**
     * 하단 추천 데이터 - API 호출 (오리지널, 도전만화)
     * @param num ("1,2" 또는 "2")
     */
    private fun requestRecommendTitles(viewerData: EpisodeViewerData, num: String) {
        // Results are delivered on the main thread. Only the two known map keys are used, and a
        // missing key simply leaves that section unset.
        addDisposable(
            WebtoonAPI.titleRecommendList(viewerData.titleNo, titleType.name, num)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { AppLogger.w(it) },
                    onNext = {
                        it.recommendMap?.let { map ->
                            map["VIEWER_VIEW_TITLE_READ_TITLE"]?.run {
                                adapter?.setTrendRecommend(this)
                            }
                            map["VIEWER_VIEW_TITLE_RELATED_AUTHOR_TITLE"]?.run {
                                adapter?.setAuthorRecommend(this)
                            }
                        }
                    }
                )
        )
    }

    /**
     * 세로 스크롤 이어보기 위치 저장
     */
    private fun saveLastReadPosition() {
        // 화면 비율로 나눈 값을 저장한다.
        val lastReadPosition = (overallYScroll / aspectRatio).toInt()
        AppLogger.d("write read position : $lastReadPosition")
        // Without viewerData nothing is written. The ID here uses the fragment's titleNo, while
        // the restore path uses viewerData.titleNo.
        viewerData?.let {
            val recentEpisodeId: String = if (titleType == TitleType.TRANSLATE) {
                // 팬트랜슬레이터 에피소드는 번역 언어와 팀 버전을 포함한 ID를 사용한다
                RecentEpisode.generateId(titleNo, it.translateLanguageCode, it.translateTeamVersion)
            } else {
                RecentEpisode.generateId(titleNo)
            }

            // The value is computed before launch, so later scrolling cannot change what this
            // write stores.
            DialogShowHelper.scopeOf(this@VerticalViewerFragment).launch {
                context?.let { context ->
                    context.writeLastReadPositionTask(recentEpisodeId, episodeNo, titleType.name, lastReadPosition)
                }
            }
        }
    }

    companion object {
        /**
         * Alpha for an episode button with no neighbouring episode.
         */
        private const val DISABLED_BUTTON_ALPHA = 0.3f
    }
}
