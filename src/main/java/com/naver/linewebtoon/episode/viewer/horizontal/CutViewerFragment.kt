/*
 * Shows a title's episodes as a horizontal pager of cuts. Each episode gets one page per image,
 * then an optional ppl cut, an end cut and, when a next episode exists and is not a product, a
 * trailing loading cut. Each onContentReady call appends the delivered episode's cuts to
 * cutInfoList and records where they start in episodeCutOffsets, and CutPagerAdapter builds a
 * child fragment per page from that list. In right-to-left locales pager positions count down from
 * 30000, so toCutIndex and toViewerPosition translate between pager positions and list indexes
 * throughout. The page-change listener drives episode switching, next-episode prefetch, menu and
 * layer visibility, bgm ordering and swipe tracking, while onPause and onContentReady save and
 * restore the last read cut.
 */
package com.naver.linewebtoon.episode.viewer.horizontal

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.ad.model.PplInfo
import com.naver.linewebtoon.comment.model.CommentList
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.localization.FlavorCountry
import com.naver.linewebtoon.common.network.gak.GakRequest
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.util.ParcelableSparseBooleanArray
import com.naver.linewebtoon.download.model.DownloadEpisode
import com.naver.linewebtoon.episode.viewer.ViewerActivity
import com.naver.linewebtoon.episode.viewer.ViewerFragment
import com.naver.linewebtoon.episode.viewer.ViewerType
import com.naver.linewebtoon.episode.viewer.comment.CommentHandler
import com.naver.linewebtoon.episode.viewer.comment.CommentHandlerImpl
import com.naver.linewebtoon.episode.viewer.model.BgmInfo
import com.naver.linewebtoon.episode.viewer.model.CutInfo
import com.naver.linewebtoon.episode.viewer.model.CutType
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.ImageInfo
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.episode.viewer.readLastReadPositionTask
import com.naver.linewebtoon.episode.viewer.saveRecentEpisode
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerViewModel
import com.naver.linewebtoon.episode.viewer.viewmodel.WebtoonViewerViewModel
import com.naver.linewebtoon.episode.viewer.writeLastReadPositionTask
import com.naver.linewebtoon.like.viewmodel.LikeItViewModel
import com.naver.linewebtoon.util.fragmentScope
import com.naver.linewebtoon.util.orEmptyList
import com.naver.linewebtoon.util.orZero
import com.tidee.ironservice.R
import io.reactivex.rxkotlin.subscribeBy
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class CutViewerFragment : ViewerFragment() {

    /**
     * Assigned in onViewCreated before super.onViewCreated runs, so any callback reached from
     * there finds it set; reading it earlier throws.
     */
    private lateinit var horizontalViewer: HorizontalViewerWidget

    /**
     * Scoped to the activity; holds each loaded episode's data, which this fragment looks up by
     * episode number through findViewerData.
     */
    private val webtoonViewModel: WebtoonViewerViewModel by activityViewModels()

    private var shareButton: Button? = null

    private var cutAdapter: CutPagerAdapter? = null

    private var commentButton: View? = null

    /**
     * Flat list of the cuts of every loaded episode in reading order; its indexes are list
     * indexes, which differ from pager positions in right-to-left mode. Its only removal is the
     * trailing loading cut, dropped before the next episode's cuts are appended.
     */
    private val cutInfoList = ArrayList<CutInfo>()

    /**
     * Maps episode number to the list index of that episode's first cut. Example: 10 images, a ppl
     * cut, an end cut and a loading cut fill indexes 0..12; the loading cut is dropped when the
     * next episode arrives, so that episode's offset is 12.
     */
    private val episodeCutOffsets = SparseIntArray()
    /**
     * Bgm entries of every registered episode, with their sort orders shifted to list-wide
     * indexes; insertion order is kept.
     */
    private val bgmInfoSet = LinkedHashSet<BgmInfo>()

    /**
     * Per-episode flag recording whether the ppl display event has been sent; saved in
     * onSaveInstanceState and read back in onCreate.
     */
    private var pplDisplayList = ParcelableSparseBooleanArray()
    /**
     * Read once when the fragment is constructed; every position conversion depends on it.
     */
    private val isLtr = FlavorCountry.isLTR()

    /**
     * Set when the fragment is recreated from saved state. The first onContentReady then skips
     * restoring the last read position and clears it, and setupPager does not force the menu
     * visible.
     */
    private var restoredFromState: Boolean = false
    /**
     * While true, the next onPageSelected clears it instead of hiding the bookmark label, so one
     * selection goes by with the label still shown.
     */
    private var allowAllSwipe = true
    /**
     * Set when a drag starts and cleared by the next onPageSelected, which sends the swipe event
     * only for selections that follow a drag.
     */
    private var userDragging = false
    /**
     * Previous scroll state, used to tell whether an idle state follows a drag.
     */
    private var scrollState = 0
    private var cutIndicatorButton: Button? = null

    /**
     * Holds a pager position, not a list index; in right-to-left mode it is the mirrored value.
     */
    private var currentCutIndex = 0

    private var cutIndexInEpisode = 0

    // number of cuts after the image cuts of the last added episode (ppl, end, loading)
    private var nonImageCutCount = 0

    /**
     * Episode most recently applied by setCurrentEpisode; onPageSelected compares against it to
     * detect crossing into another episode.
     */
    private var lastEpisodeNo = 0

    /**
     * True when setupPager resolved a selectCutId argument. The next onContentReady then saves the
     * recent episode instead of restoring the last read position, clears this flag and writes -1
     * back into the arguments.
     */
    private var hasSelectCutId = false
    /**
     * Set when the next episode is requested and cleared when content arrives, so a request is
     * sent only once per wait.
     */
    private var nextEpisodePending = false
    /**
     * Set by moveToNextEpisodeCut when the next episode must be fetched first; the following
     * onContentReady scrolls to that episode's first cut.
     */
    private var moveToNextEpisode = false
    /**
     * Copied from the latest delivered episode. When true, no loading cut is appended, the
     * near-end prefetch is skipped, and a drag settling on an end cut calls moveToNextEpisodeCut.
     */
    private var nextEpisodeProduct = false
    /**
     * Episode most recently jumped to after an explicit request; moveToNextEpisodeCut requests
     * another only when the next episode number is greater.
     */
    private var pendingEpisodeNo = -1
    /**
     * True from content delivery until the reader first reaches the episode's trailing cuts, so
     * markReadCompleteIfNeeded runs once per delivery.
     */
    private val loadedEpisodes = SparseBooleanArray()

    /**
     * Null when the pager position maps to -1 or falls outside the list.
     */
    private val currentCutInfo: CutInfo?
        get() = cutInfoList.getOrNull(toCutIndex(horizontalViewer.currentItem))

    /**
     * Follows the episode that owns the current cut, so it changes as the reader crosses episode
     * boundaries.
     */
    override val viewerData: EpisodeViewerData?
        get() { return currentCutInfo?.let { webtoonViewModel.findViewerData(it.episodeNo) } }

    override fun getBottomMenuViewId(): Int {
        return R.id.viewer_bottom_menus_stub
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        horizontalViewer = view.findViewById(R.id.viewer)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Identity in left-to-right mode. In right-to-left mode it mirrors the position: 29999 gives 0
     * and 29995 gives 4. A result past the last list index returns -1, so positions below 30000
     * minus the list size are empty pages.
     */
    private fun toCutIndex(index: Int): Int {
        return if (!isLtr) {
            val cutIndex = 30000 - index - 1
            if (cutIndex > cutInfoList.size - 1) {
                -1
            } else {
                cutIndex
            }
        } else {
            index
        }
    }

    /**
     * Inverse of toCutIndex with no bounds check; cut 4 becomes 29995 in right-to-left mode.
     */
    private fun toViewerPosition(cutIndex: Int): Int {
        return if (!isLtr) 30000 - cutIndex - 1 else cutIndex
    }

    /**
     * Runs once per delivered episode: append its cuts, record their offset, then build or refresh
     * the pager. After that it takes one of three paths: restore the last read position, skip it
     * after state restoration, or persist the recent episode when the viewer opened at a selected
     * cut.
     */
    override fun onContentReady(viewerData: EpisodeViewerData) {
        // Clearing the flag lets onPageSelected request the episode after this one.
        nextEpisodePending = false
        nextEpisodeProduct = viewerData.isNextEpisodeProduct
        // The returned offset is the list size after the previous trailing loading cut was
        // removed.
        val cutIndex = addEpisodeCuts(viewerData)
        episodeCutOffsets.put(viewerData.episodeNo, cutIndex)
        loadedEpisodes.put(viewerData.episodeNo, true)
        // Only the first episode builds the pager; later ones notify, so getCount and
        // getItemPosition run again over the grown list.
        if (cutAdapter == null) {
            setupPager(viewerData)
        } else {
            cutAdapter?.notifyDataSetChanged()
        }
        if (!hasSelectCutId) {
            if (!restoredFromState) {
                restoreLastReadPosition(viewerData)
            } else {
                restoredFromState = false
            }
        } else {
            fragmentScope().launch {
                context?.let {
                    val recentEpisode = buildRecentEpisode(viewerData)
                    it.saveRecentEpisode(recentEpisode, isWebtoonViewerActivity)
                }
            }
            hasSelectCutId = false
            arguments?.putInt("selectCutId", -1)
        }
        requestBestComment(viewerData)
        // The next episode was requested explicitly, so jump to its first cut and remember it in
        // pendingEpisodeNo.
        if (moveToNextEpisode) {
            moveToNextEpisode = false
            pendingEpisodeNo = viewerData.episodeNo
            scrollToCut(viewerData.episodeNo, 0)
        }
        refreshOptionsMenu()
        updateShareButtonVisibility()
    }

    private fun refreshOptionsMenu() {
        // 더 보기 옵션 메뉴 갱신
        activity?.invalidateOptionsMenu()
    }

    /**
     * The stored value is a cut index within the episode, or -1 when nothing is stored or there is
     * no context. The target position is offset plus stored index: offset 12 and stored 3 give cut
     * 15, which is position 29984 in right-to-left mode.
     */
    private fun restoreLastReadPosition(viewerData: EpisodeViewerData) {
        fragmentScope().launch {
            val lastReadCutPosition =
                context?.readLastReadPositionTask(
                    RecentEpisode.generateId(viewerData.titleNo),
                    viewerData.episodeNo,
                    this@CutViewerFragment.titleType.name
                ) ?: -1
            if (lastReadCutPosition != -1) {
                if (lastReadCutPosition == 0) {
                    // Clearing the flag makes the next onPageSelected hide the bookmark instead of
                    // consuming the flag.
                    allowAllSwipe = false
                }
                view?.findViewById<TextView>(R.id.viewer_bookmark)?.visibility = View.VISIBLE
                // Posts a message to hideBookmarkHandler two seconds from now.
                hideBookmarkHandler.sendEmptyMessageDelayed(565, TimeUnit.SECONDS.toMillis(2))
                horizontalViewer.setCurrentItem(toViewerPosition(episodeCutOffsets[viewerData.episodeNo] + lastReadCutPosition), false)
            }
        }
    }

    /**
     * First drops a trailing loading cut left by the previous episode. It then builds image cuts
     * indexed 0..n-1, an optional ppl cut and the end cut, and resets nonImageCutCount to count
     * the ppl, end and loading cuts. With a ppl cut and a next episode, the count is 3.
     */
    private fun addEpisodeCuts(viewerData: EpisodeViewerData): Int {
        if (cutInfoList.size > 0) {
            val lastIndex = cutInfoList.size - 1
            cutInfoList.getOrNull(lastIndex)?.let {
                if (it.type == CutType.Loading) {
                    cutInfoList.removeAt(lastIndex)
                }
            }
        }
        val cuts = ArrayList<CutInfo>()
        val episodeNo = viewerData.episodeNo
        nonImageCutCount = 0
        var index = 0

        viewerData.imageInfoList?.forEach {
            cuts.add(CutInfo.Factory.newImageCut(index++, episodeNo, it))
        }

        viewerData.pplInfo?.let {
            cuts.add(CutInfo.Factory.newPplCut(index++, episodeNo, it))
            if (pplDisplayList.get(episodeNo) == false) {
                pplDisplayList.put(episodeNo, false)
            }
            nonImageCutCount++
        }

        // The end cut takes the current index without advancing it.
        cuts.add(CutInfo.Factory.newEndCut(index, episodeNo, viewerData))
        nonImageCutCount++

        if (viewerData.nextEpisodeNo > 0 && !viewerData.isNextEpisodeProduct) {
            cuts.add(CutInfo.Factory.newLoadingCut(0, viewerData.nextEpisodeNo))
            nonImageCutCount++
        }
        return addCuts(cuts)
    }

    /**
     * Called when the pager is first set up and whenever the selection crosses into another
     * episode. registerBgm relies on the offset that onContentReady has already recorded, and
     * lastEpisodeNo is updated last.
     */
    private fun setCurrentEpisode(viewerData: EpisodeViewerData?) {
        // Null data makes this a no-op.
        viewerData ?: return
        webtoonViewModel.episodeNo = viewerData.episodeNo
        (activity as? ViewerActivity)?.apply { applyEpisodeData(viewerData) }
        registerBgm(viewerData)
        horizontalViewer.swipeDirection = SwipeDirection.All
        createLikeViewModel(viewerData)
        fragmentScope().launch {
            context?.saveRecentEpisode(buildRecentEpisode(viewerData), isWebtoonViewerActivity)
        }
        updateEpisodeViews(viewerData)
        lastEpisodeNo = viewerData.episodeNo
    }

    /**
     * Skipped in local mode; otherwise pushes the episode to the comment handler and requests best
     * comments while the fragment is attached.
     */
    private fun updateEpisodeViews(viewerData: EpisodeViewerData) {
        if (isLocalMode) return
        findCutViewerHelper()?.setEpisodeData(viewerData)
        if (activity != null) {
            requestBestComment(viewerData)
        }
    }

    private fun enableCutButtons() {
        setMenuEnabled(true)
        cutIndicatorButton?.run { isEnabled = true }
        // The share button stays disabled in local mode.
        shareButton?.run { isEnabled = isLocalMode.not() }
    }

    /**
     * Runs once, for the first delivered episode. A selectCutId other than -1 is resolved by
     * scanning image cuts for a matching cutId; with no match, currentCutIndex keeps its initial
     * or restored value.
     */
    private fun setupPager(viewerData: EpisodeViewerData) {
        if (!isAdded) return
        val selectCutId = arguments?.getInt("selectCutId") ?: -1
        if (selectCutId != -1) {
            for (cutInfo in cutInfoList) {
                if (cutInfo.type != CutType.Image) continue
                if (cutInfo.imageInfo?.cutId == selectCutId) {
                    currentCutIndex = toViewerPosition(cutInfo.index)
                    break
                }
            }
            hasSelectCutId = true
        } else {
            hasSelectCutId = false
        }
        setHasOptionsMenu(!isLocalMode)
        cutIndicatorButton?.let {
            // The indicator shows the current list index plus one, out of the episode's image
            // count.
            it.text = getString(R.string.cut_indicator, toCutIndex(currentCutIndex) + 1, viewerData.imageInfoList?.size ?: 0)
            it.setOnClickListener(createViewAllClickListener())
        }

        val cutView = cutInfoList.getOrNull(toCutIndex(currentCutIndex))
        // Hidden only when the current cut is an image whose cutId is 0.
        commentButton?.isVisible = cutView == null || cutView.type != CutType.Image || cutView.imageInfo?.cutId != 0
        shareButton = view?.findViewById(R.id.bt_cut_share)
        if (!isLocalMode) {
            shareButton?.isEnabled = true
        }
        cutAdapter = CutPagerAdapter(childFragmentManager)
        horizontalViewer.adapter = cutAdapter
        // The pager does not save its own state; the position comes back through currentCutIndex,
        // which onCreate restores from "selectedPage".
        horizontalViewer.isSaveEnabled = false
        horizontalViewer.addOnPageChangeListener(pageChangeListener)
        // When the pager already sits at currentCutIndex, the item falls back to 30000 in
        // right-to-left mode or 0 in left-to-right mode.
        val item = if (horizontalViewer.currentItem != currentCutIndex) {
            currentCutIndex
        } else if (!isLtr) {
            30000
        } else {
            0
        }
        horizontalViewer.setCurrentItem(item)
        // When the preview back stack empties, all viewer layers are shown again.
        childFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                if (childFragmentManager.backStackEntryCount == 0) {
                    webtoonViewModel.setLayerState(all = true)
                }
            }
        })
        setCurrentEpisode(viewerData)
        // After state restoration the menu is not forced visible.
        if (!restoredFromState) {
            showMenu(true)
        }
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Maps the position to a list index and ignores -1, the empty right-to-left pages.
        // currentCutIndex is updated only at the end, so checks made earlier in this call still
        // see the previous position.
        override fun onPageSelected(position: Int) {
            AppLogger.debug("onPageSelected $currentCutIndex -> $position")
            val cutIndex = toCutIndex(position)
            if (cutIndex == -1) {
                return
            }

            if (allowAllSwipe) {
                allowAllSwipe = false
            } else {
                hideBookmark()
            }

            // Changes swipe direction only in right-to-left mode, where the last list cut allows
            // Right only.
            applySwipeDirection(cutIndex)

            // Resolved from the newly selected cut, so it belongs to that page's episode.
            val viewerData = viewerData
            val cutInfo = cutInfoList.getOrNull(cutIndex)
            if (cutInfo == null) {
                return
            }
            if (viewerData != null) {
                refreshOptionsMenu()
                if (lastEpisodeNo != viewerData.episodeNo) {
                    // Only a forward crossing into a higher episode number shows the menu and
                    // schedules its hide.
                    val moved = viewerData.episodeNo > lastEpisodeNo
                    // Update share button when episode changes
                    updateShareButtonVisibility()
                    setCurrentEpisode(viewerData)
                    if (moved) {
                        showMenu(true)
                        scheduleMenuHide()
                    }
                }
            }
            // Near-last means one of the trailing non-image cuts of the most recently added
            // episode: a list of 25 with a count of 3 gives indexes 22..24.
            if (isNearLastCut(cutIndex)) {
                cutIndexInEpisode = cutIndex
                // Prefetch only when nothing is pending, a next episode exists, is not a product
                // and is not yet loaded.
                if (nextEpisodePending.not() && viewerData != null && !nextEpisodeProduct && viewerData.nextEpisodeNo > 0 && webtoonViewModel.findViewerData(viewerData.nextEpisodeNo) == null) {
                    nextEpisodePending = true
                    webtoonViewModel.onTitleChanged("NextEpisodePull")
                }
                viewerData?.let {
                    // Unset entries read as false, so only a freshly delivered episode triggers
                    // the read-complete call.
                    if (loadedEpisodes.get(it.episodeNo)) {
                        loadedEpisodes.put(it.episodeNo, false)
                        markReadCompleteIfNeeded(it, true)
                    }
                }
            }
            when (cutInfo.type) {
                CutType.Image -> {
                    findCutViewerHelper()?.setCurrentCut(cutInfo)
                    val cutNumber = getCutIndicatorNumber(cutInfo)
                    val maxSize = viewerData?.imageInfoList?.size ?: 0
                    cutIndicatorButton?.text = getString(R.string.cut_indicator, cutNumber, maxSize)
                    val imageInfo = cutInfo.imageInfo
                    commentButton?.isVisible = imageInfo == null || imageInfo.cutId != 0
                    // Layers are hidden unless the cut number is at most 1 and the position is not
                    // below the previous currentCutIndex.
                    if (!(cutNumber <= 1 && position >= currentCutIndex)) {
                        webtoonViewModel.setLayerState(all = false)
                    }
                }
                CutType.End -> {
                    webtoonViewModel.setLayerState(
                        toolbar = false,
                        bottom = false
                    )
                }
                CutType.Loading -> {
                    hideMenu()
                }
                CutType.Ppl -> {
                    hideMenu()
                    // Sends the ppl event once per episode; sendPplDisplayEvent sets the same
                    // flag.
                    if (pplDisplayList.get(cutInfo.episodeNo) == false) {
                        pplDisplayList.put(cutInfo.episodeNo, true)

                        sendPplDisplayEvent(cutInfo.episodeNo, cutInfo.pplInfo)
                    }
                }
                else -> {
                }
            }

            // bgm 관련 로직
            bgmManager?.let {
                // Cancels pending playback and rebinds bgm using the list-wide id from
                // getBgmViewId.
                cancelBgmPlay()
                it.bindSortOrder(getBgmViewId())
            }
            viewerData?.let {
                bgmViewModel.titleNo = it.titleNo
                bgmViewModel.episodeNo = it.episodeNo
            }

            enableCutButtons()
            val previousCutIndex = currentCutIndex
            currentCutIndex = position
            // The direction comes from raw pager positions: in right-to-left mode, moving from
            // 29999 to 29998 sends SwipeRight.
            if (userDragging) {
                userDragging = false
                when {
                    previousCutIndex < position -> GaTracker.sendEvent("SlidetoonViewer", "SwipeLeft", "swipe")
                    previousCutIndex > position -> GaTracker.sendEvent("SlidetoonViewer", "SwipeRight", "swipe")
                }
            }
        }

        // When the pager settles after a drag while an end cut is current and the next episode is
        // a product, that episode is requested through moveToNextEpisodeCut.
        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                userDragging = true
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                val currentPosition = currentCutInfo
                if (currentPosition?.type == CutType.End) {
                    if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                        if (nextEpisodeProduct) {
                            moveToNextEpisodeCut()
                        }
                    }
                }
            }
            // Stored after the checks, so the next call compares against the previous state.
            scrollState = state
        }
    }

    /**
     * Relies on nonImageCutCount, which reflects only the most recently added episode.
     */
    private fun isNearLastCut(cutIndex: Int): Boolean {
        return cutInfoList.size - nonImageCutCount <= cutIndex
    }

    private fun applySwipeDirection(cutIndex: Int) {
        if (!isLtr) {
            if (cutInfoList.size - 1 == cutIndex) {
                AppLogger.info("set allow only right")
                horizontalViewer.swipeDirection = SwipeDirection.Right
            } else {
                AppLogger.info("set allow only all")
                horizontalViewer.swipeDirection = SwipeDirection.All
            }
        }
    }

    /**
     * Returns the size before appending, which is the new cuts' offset.
     */
    private fun addCuts(fragments: List<CutInfo>): Int {
        val oldSize = cutInfoList.size
        cutInfoList.addAll(fragments)
        return oldSize
    }

    /**
     * 특정 cut row로 이동
     *
     * @param episodeNo
     * @param cutId
     */
    fun scrollToCut(episodeNo: Int, cutId: Int) {
        // Closes the preview first; if popping the back stack throws IllegalStateException, the
        // scroll is abandoned. Loading cuts are skipped because each has index 0 and the next
        // episode's number, so it would otherwise match that episode's first cut.
        try {
            childFragmentManager.popBackStack()
        } catch (e: IllegalStateException) {
            AppLogger.error(e)
            return
        }
        for (i in cutInfoList.indices) {
            val cutInfo = cutInfoList[i]
            if (cutInfo.type == CutType.Loading) continue
            if (cutInfo.episodeNo == episodeNo && cutInfo.index == cutId) {
                currentCutIndex = toViewerPosition(i)
                break
            }
        }
        // With no match, currentCutIndex keeps its old value, so the pager stays where it is.
        if (horizontalViewer.currentItem != currentCutIndex) {
            horizontalViewer.currentItem = currentCutIndex
        }
    }

    /**
     * When the current data is missing or the next episode is a product, the next episode is
     * requested if its number exceeds pendingEpisodeNo, and moveToNextEpisode makes onContentReady
     * scroll there. Otherwise it sends the tracking event and moves the pager one page toward
     * FOCUS_RIGHT.
     */
    fun moveToNextEpisodeCut(fromBottomButton: Boolean = false) {
        val viewerData = viewerData
        if (viewerData == null || viewerData.isNextEpisodeProduct) {
            if (this.viewerData?.nextEpisodeNo.orZero() > pendingEpisodeNo) {
                nextEpisodePending = true
                moveToNextEpisode = true
                webtoonViewModel.onTitleChanged(if (fromBottomButton) "NextEpisodeBottomBtn" else "NextEpisodePull")
                return
            }
        }
        GaTracker.sendEvent("SlidetoonViewer", "NextEpisodeBottomBtn")
        horizontalViewer.arrowScroll(View.FOCUS_RIGHT)
    }

    override fun isCommentAllowed(): Boolean {
        if (!super.isCommentAllowed()) {
            return false
        }
        val cutInfo = currentCutInfo
        // Comments are not allowed while a ppl cut is showing.
        return cutInfo == null || cutInfo.type != CutType.Ppl
    }

    /**
     * Keeps the bottom-menu buttons that setupPager and onPageSelected update; they are null until
     * this runs.
     */
    override fun setupBottomMenus(bottomMenus: ViewGroup, viewerData: EpisodeViewerData) {
        super.setupBottomMenus(bottomMenus, viewerData)
        commentButton = bottomMenus.findViewById(R.id.viewer_comment_button)
        cutIndicatorButton = bottomMenus.findViewById(R.id.bt_cut_indicator)
    }

    private fun updateShareButtonVisibility() {
        val vd = viewerData ?: return
        // Share is hidden for product episodes.
        shareButton?.let { it.isVisible = !vd.isProduct }
    }

    /**
     * Marks the episode before sending, and ignores the request's result. The request uses the
     * current viewerData's title and episode numbers, and addDisposable keeps the subscription.
     */
    private fun sendPplDisplayEvent(episodeNo: Int, pplInfo: PplInfo?) {
        val viewerData = viewerData
        if (viewerData != null && pplInfo != null) {
            pplDisplayList.put(episodeNo, true)

            addDisposable(
                GakRequest.sendPplDisplay(pplInfo.pplNo, viewerData.titleNo, viewerData.episodeNo)
                    .subscribeBy(
                        onError = {
                        },
                        onSuccess = {
                        }
                    )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // "selectedPage" is converted as if it were a list index: a saved 4 becomes position 29995
        // in right-to-left mode.
        if (savedInstanceState != null) {
            restoredFromState = true
            currentCutIndex = toViewerPosition(savedInstanceState.getInt("selectedPage"))
            pplDisplayList = savedInstanceState.getParcelable("pplDisplayList") ?: ParcelableSparseBooleanArray()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.viewer_cut, container, false)
    }

    /**
     * For non-product episodes, share shows only on image cuts, report is hidden, and the more
     * menu shows when share or download is visible. Product episodes or missing data hide the more
     * menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.findItem(R.id.more_menu)?.let { moreMenu ->
            viewerData?.let {
                if (!it.isProduct) {
                    val actionShare = menu.findItem(R.id.action_share)
                    val show = actionShare != null && (currentCutInfo?.type == CutType.Image)
                    actionShare?.isVisible = show
                    actionShare?.setTitle(R.string.share_episode)

                    menu.findItem(R.id.action_download)?.isVisible = it.isDownloadable

                    menu.findItem(R.id.action_report)?.isVisible = false

                    moreMenu.isVisible = show || menu.findItem(R.id.action_download)?.isVisible ?: false

                    return
                }
            }

            moreMenu.isVisible = false
        }
    }

    override fun onPause() {
        super.onPause()
        val cutInfo = currentCutInfo
        val viewerData = viewerData
        // Stores the cut's index within its episode, keyed by title and episode;
        // restoreLastReadPosition adds the episode offset back.
        if (cutInfo != null && viewerData != null) {
            fragmentScope().launch {
                context?.writeLastReadPositionTask(
                    RecentEpisode.generateId(viewerData.titleNo),
                    cutInfo.episodeNo,
                    titleType.name,
                    cutInfo.index
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        requestBestComment(viewerData)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the indicator number minus one, or 0 when there is no current cut.
        outState.putInt("selectedPage", cutInfoList.getOrNull(toCutIndex(horizontalViewer.currentItem))?.run { getCutIndicatorNumber(this) - 1 } ?: 0)
        outState.putParcelable("pplDisplayList", pplDisplayList)
    }

    /**
     * An image cut uses its sortOrder (0 when absent); any other cut uses index plus 1. One more
     * is added when the episode's first image has cutId 0 outside local mode, so sortOrder 3 then
     * gives 4.
     */
    private fun getCutIndicatorNumber(cutInfo: CutInfo) : Int {
        val isEpisodeCutIdZero = (viewerData?.imageInfoList?.get(0)?.cutId == 0) && !isLocalMode
        return ((if(cutInfo.type == CutType.Image) cutInfo.imageInfo?.sortOrder.orZero() else cutInfo.index + 1) + if (isEpisodeCutIdZero) 1 else 0)
    }

    private fun findCutViewerHelper(): CommentHandlerImpl? {
        // Null when the binding's view model is not a CommentHandlerImpl.
        return commentButtonBinding?.viewModel as? CommentHandlerImpl
    }

    override fun createCommentViewModel(viewerData: EpisodeViewerData): CommentHandler {
        // Reuses the binding's existing handler and updates its episode; otherwise it creates a
        // WEBTOON handler.
        return commentButtonBinding?.viewModel?.also {
            it.setEpisodeData(viewerData)
        } ?: CommentHandlerImpl(viewerData, TitleType.WEBTOON)
    }

    override fun onBestCommentLoaded(viewerData: EpisodeViewerData) {
        // Notifying makes the pager call getItemPosition again for every page.
        cutAdapter?.notifyDataSetChanged()
    }

    fun getEpisodeContent(viewerData: EpisodeViewerData?): LikeItViewModel? {
        return viewerData?.run {
            createLikeViewModel(this)
        }
    }

    override fun getViewerType(): ViewerType {
        return ViewerType.CUT
    }

    override val viewerViewModel: ViewerViewModel
        get() = webtoonViewModel

    /**
     * Opens PreviewFragment for the current cut, passing its index, local mode and viewer data.
     * The one preview instance is reused, with new arguments merged into its old ones. It is added
     * only when the back stack is empty, so at most one preview is stacked.
     */
    private fun createViewAllClickListener(): View.OnClickListener {
        return View.OnClickListener {
            val horizontalViewer = horizontalViewer
            webtoonViewModel.setLayerState(all = false)
            val arguments = Bundle()
            val cutIndex = toCutIndex(horizontalViewer.currentItem)
            // Empty pages and loading cuts do not open a preview.
            if (cutIndex == -1) return@OnClickListener
            val cutInfo = cutInfoList.getOrNull(cutIndex) ?: return@OnClickListener
            if (cutInfo.type == CutType.Loading) return@OnClickListener
            val viewerData = viewerData
            arguments.putInt("selectCut", cutInfo.index)
            arguments.putBoolean("localMode", isLocalMode)
            arguments.putParcelable("viewerData", viewerData)
            val preview = previewFragment?.also {
                it.arguments?.putAll(arguments)
            } ?: PreviewFragment().apply {
                this.arguments = arguments
                previewFragment = this
            }

            val currentCut = currentCutInfo
            val helper = findCutViewerHelper()
            if (currentCut != null && helper != null) {
                val cutCounts = helper.getCutCounts(viewerData?.episodeNo ?: 0)
                getCommentList(currentCut.episodeNo)?.let {
                    // Counts are set only when the episode's comment list is cached.
                    preview.setCommentCounts(cutCounts, it.count.total)
                }
            }

            if (childFragmentManager.backStackEntryCount == 0) {
                childFragmentManager
                    .beginTransaction()
                    .addToBackStack("preview")
                    .replace(R.id.preview_container, preview)
                    .commit()
            }

            GaTracker.sendEvent("SlidetoonViewer", "ViewAll")
            hideBookmark()
        }
    }

    val imageUrl: String?
        get() {
            return currentCutInfo?.imageInfo?.run {
                // Joins the preference's base URL with the image's relative url.
                ApplicationPreferences.getInstance().imageBaseUrl + this.url
            }
        }

    val currentCutDrawable: Drawable?
        get() {
            // Non-null only when the primary page is an ImageCutFragment.
            return (cutAdapter?.currentFragment as? ImageCutFragment)?.cutDrawable
        }

    fun replaceImageInfo(episodeNo: Int, position: Int, newImageInfo: ImageInfo) {
        // Edits the list held by the view model in place, so every reader of that episode's data
        // sees the new image.
        webtoonViewModel.findViewerData(episodeNo)?.imageInfoList?.set(position, newImageInfo)
    }

    fun findEpisodeViewerData(episodeNo: Int): EpisodeViewerData? {
        return webtoonViewModel.findViewerData(episodeNo)
    }

    fun getImageInfo(episodeNo: Int, position: Int): ImageInfo? {
        return webtoonViewModel.findViewerData(episodeNo)?.imageInfoList?.getOrNull(position)
    }

    /**
     * Returns a list-wide id. An image cut gives sortOrder plus episode offset, so sortOrder 3 at
     * offset 12 gives 15, matching the shift registerBgm applies. Any other cut gives the last
     * list index.
     */
    override fun getBgmViewId(): Int {
        val cutInfo = currentCutInfo
        if (cutInfo == null || cutInfo.type != CutType.Image) {
            return cutInfoList.size - 1
        }
        val cutIndex = cutInfo.imageInfo?.sortOrder.orZero()
        val cutOffset = episodeCutOffsets[cutInfo.episodeNo]
        return cutIndex + cutOffset
    }

    /**
     * Copies each entry, tags it with the episode key and shifts its play and stop orders by the
     * episode offset: play at 2 with offset 12 becomes 14. setBgmInfoList gets the unshifted list,
     * while bgmInfoLiveData gets every shifted entry accumulated so far.
     */
    private fun registerBgm(viewerData: EpisodeViewerData) {
        val cutOffset = episodeCutOffsets[viewerData.episodeNo]
        viewerData.bgmInfo?.forEach {
            val info = BgmInfo(it)
            info.episodeId = DownloadEpisode.generateKey(viewerData.titleNo, viewerData.episodeNo)
            info.bgmPlaySortOrder += cutOffset
            info.bgmStopSortOrder += cutOffset
            bgmInfoSet.add(info)
        }
        bgmViewModel.setBgmInfoList(viewerData.bgmInfo.orEmptyList())
        bgmViewModel.cutIndexLiveData.value = cutInfoList.size - 1
        bgmViewModel.bgmInfoLiveData.value = bgmInfoSet.toList()
        bgmViewModel.bgmEffectType = viewerData.bgmEffectType
    }

    fun getCommentList(episodeNo: Int): CommentList? {
        // Reads the best-comment cache kept by the base class, keyed by episode number.
        return bestComments[episodeNo]
    }

    /**
     * A state-saving adapter whose count is the list size in left-to-right mode and a fixed 30000
     * in right-to-left mode. In right-to-left mode the list fills positions from 29999 downward.
     */
    inner class CutPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        var currentFragment: Fragment? = null
            private set

        override fun getCount(): Int {
            return if (isLtr) cutInfoList.size else 30000
        }

        /**
         * A position mapping to -1 gets an empty PlaceholderFragment. Ppl cuts get
         * LoadingCutFragment with the viewer data, loading cuts get EndCutFragment with the
         * episode number, end cuts get CommentCutFragment, and anything else gets
         * ImageCutFragment.
         */
        override fun getItem(position: Int): Fragment {
            val cutIndex = toCutIndex(position)
            if (cutIndex == -1) {
                return PlaceholderFragment()
            }
            val cutInfo = cutInfoList.getOrNull(cutIndex)
            val arguments = Bundle()
            when (cutInfo?.type) {
                CutType.Ppl -> {
                    return LoadingCutFragment().apply {
                        arguments.putParcelable("viewerData", webtoonViewModel.findViewerData(cutInfo.episodeNo))
                        this.arguments = arguments
                    }
                }

                CutType.Loading -> {
                    return EndCutFragment().apply {
                        arguments.putInt("episodeNo", cutInfo.episodeNo)
                        this.arguments = arguments
                    }
                }

                CutType.End -> {
                    return CommentCutFragment().apply {
                        arguments.putInt("episodeNo", cutInfo.episodeNo)
                        arguments.putBoolean("localMode", isLocalMode)
                        arguments.putBoolean("salesProduct", cutInfo.isProduct)
                        this.arguments = arguments
                    }
                }

                else -> {
                    return ImageCutFragment().apply {
                        arguments.putInt("episodeNo", cutInfo?.episodeNo ?: 0)
                        arguments.putInt("index", cutInfo?.index ?: 0)
                        arguments.putBoolean("localMode", isLocalMode)
                        this.arguments = arguments
                    }
                }
            }
        }

        override fun getItemPosition(`object`: Any): Int {
            val pos = super.getItemPosition(`object`)
            if (`object` is EndCutFragment) {
                // Once the episode named by the page has loaded, POSITION_NONE makes the pager
                // drop this page and call getItem again for that position.
                if (webtoonViewModel.findViewerData(`object`.episodeNo) != null) {
                    return POSITION_NONE
                }
            } else if (`object` is CommentCutFragment) {
                if (pos != POSITION_UNCHANGED) {
                    currentCutInfo?.let { cutInfo ->
                        getCommentList(cutInfo.episodeNo)?.let {
                            `object`.setCommentList(it)
                        }
                    }
                }
            }
            return pos
        }

        /**
         * Tracks currentFragment only on image cuts and switches onSelected and onUnselected
         * between ImageCutFragment pages. On an end cut it hands over the cached comments, or
         * requests best comments when none are cached.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            val cutIndex = toCutIndex(position)
            if (cutIndex == -1) return
            val cutInfo = cutInfoList[cutIndex]
            val old = currentFragment
            when (cutInfo.type) {
                CutType.Image -> {
                    currentFragment = `object` as? Fragment
                    // The identity check stops repeated calls for the same page from unselecting
                    // it.
                    if (isCutFragment(old) && old !== currentFragment) {
                        (old as? ImageCutFragment)?.onUnselected()
                    }
                    if (isCutFragment(currentFragment)) {
                        (currentFragment as? ImageCutFragment)?.onSelected()
                    }
                    findCutViewerHelper()?.setCurrentCut(cutInfo)
                }
                CutType.End -> {
                    getCommentList(cutInfo.episodeNo)?.also {
                        (`object` as? CommentCutFragment)?.setCommentList(it)
                    } ?: kotlin.run {
                        requestBestComment(viewerData)
                    }
                }
                else -> {
                }
            }
        }

        private fun isCutFragment(fragment: Fragment?): Boolean {
            return fragment is ImageCutFragment
        }
    }

    /**
     * Empty page for right-to-left positions that have no cut.
     */
    class PlaceholderFragment : Fragment()

    /**
     * Created on the first view-all click and reused afterwards.
     */
    private var previewFragment: PreviewFragment? = null

}
