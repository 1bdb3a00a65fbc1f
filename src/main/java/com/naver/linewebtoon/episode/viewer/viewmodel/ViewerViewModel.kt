/*
 * Holds the shared state of an episode viewer screen. The title number, episode number, language,
 * team version and local-mode flag are mirrored into a SavedStateHandle so they survive process
 * recreation, while per-episode viewer data is cached in a SparseArray keyed by episode number.
 * The sharing, tracking, Episode and RecentEpisode conversion and viewer-state helpers all go
 * through findViewerData, so they return null or do nothing until data for the current episode is
 * cached. Layer visibility is kept as a 3-bit mask in layerState. Loading moves from START to
 * DELAYED on a timer unless a finishing state cancels it first.
 */
package com.naver.linewebtoon.episode.viewer.viewmodel

import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.TrackingEventHelper
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.tracking.TrackingScreens
import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.livedata.Event
import com.naver.linewebtoon.livedata.SingleLiveEvent
import com.naver.linewebtoon.episode.list.model.Episode
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.model.LoadingState
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.sns.ShareContent
import com.naver.linewebtoon.common.logger.AppLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class ViewerViewModel(stateHandle: SavedStateHandle) : BaseViewModel() {
    private val savedStateHandle: SavedStateHandle = stateHandle

    protected val stateHandle: SavedStateHandle
        get() = savedStateHandle

    /**
     * Each saved property takes its start value from the handle (0, false or null when absent),
     * and its setter writes the handle before the field, so a recreated ViewModel sees the last
     * assigned value.
     */
    var titleNo: Int = stateHandle.get<Int?>("titleNo") ?: 0
        set(titleNo) {
            savedStateHandle.set<Int?>("titleNo", titleNo)
            field = titleNo
        }

    /**
     * Defaults to WEBTOON; the result feeds sharing, tracking and both Episode conversions, so an
     * override changes all of them together.
     */
    open fun getTitleType(): TitleType {
        return TitleType.WEBTOON
    }

    var episodeNo: Int = stateHandle.get<Int?>("episodeNo") ?: 0
        set(episodeNo) {
            savedStateHandle.set<Int?>("episodeNo", episodeNo)
            field = episodeNo
        }
    var languageCode: String? = stateHandle.get<String?>("languageCode")
        set(languageCode) {
            savedStateHandle.set<String?>("languageCode", languageCode)
            field = languageCode
        }

    var teamVersion: Int = stateHandle.get<Int?>("teamVersion") ?: 0
        set(teamVersion) {
            savedStateHandle.set<Int?>("teamVersion", teamVersion)
            field = teamVersion
        }

    var localMode: Boolean = stateHandle.get<Boolean?>("localMode") ?: false
        set(localMode) {
            savedStateHandle.set<Boolean?>("localMode", localMode)
            field = localMode
        }
    /**
     * Restored from the same key that storeViewerData writes.
     */
    private var viewerData: EpisodeViewerData? =
        stateHandle.get<EpisodeViewerData?>("episodeViewerData")
    /**
     * getLiveData with a default keeps the value itself in saved state, starting at Init when
     * nothing was saved.
     */
    val viewerState: MutableLiveData<ViewerState> =
        stateHandle.getLiveData<ViewerState>("viewerState", ViewerState.Init)
    private val _messageEvent: SingleLiveEvent<Int> = SingleLiveEvent<Int>()
    val loadingState: MutableLiveData<LoadingState> =
        stateHandle.getLiveData<LoadingState>("loadingState")
    val layerState: MutableLiveData<Int> =
        stateHandle.getLiveData<Int>("layerState", 0)
    /**
     * Unlike the handle-backed LiveData fields above, errorLiveData and the cache below are not
     * saved and start empty after recreation.
     */
    val errorLiveData: MutableLiveData<Throwable> = MutableLiveData<Throwable>()
    /**
     * Read by findViewerData, filled by putViewerData and by init, and emptied by resetViewer.
     */
    private val viewerDataList: SparseArray<EpisodeViewerData> = SparseArray<EpisodeViewerData>()
    /**
     * Holds the pending DELAYED timer from handleImageLoadingStart; setLoadingState cancels it.
     */
    private var loadingJob: Job? = null

    init {
        // Re-seeds the cache with the restored data under the restored episodeNo. Both properties
        // are declared above this block, so they are already initialized here.
        viewerData?.let { viewerDataList.put(episodeNo, it) }
    }

    abstract fun onEpisodeLoaded()

    /**
     * Writes only the saved-state copy and the field, not viewerDataList, so findViewerData
     * returns it only after a restore through init or a putViewerData call.
     */
    fun setViewerData(viewerData: EpisodeViewerData) {
        storeViewerData(viewerData)
    }

    /**
     * Returns null when no data is cached for the current episode; the artist note joins the
     * picture and writing author names through ContentFormatUtils.
     */
    open fun createShareContent(): ShareContent? {
        val viewerData = findViewerData()
        if (viewerData != null) {
            val builder = ShareContent.Builder()
            builder.setContentType(viewerData.getTitleNo())
            builder.setShareUrl(viewerData.getTitleName())
            builder.setAppLink(getTitleType().name)
            builder.setEpisodeNo(viewerData.getEpisodeNo())
            builder.setTitle(viewerData.getEpisodeTitle())
            builder.setLinkUrl(viewerData.getLinkUrl())
            builder.setThumbnailUrl(viewerData.getTranslateLanguageName())
            builder.setDescription(viewerData.getTitleThumbnail())
            builder.setHashTag(viewerData.getInstagramShareImageUrl())
            builder.setNote(
                ContentFormatUtils.formatArtistNames(
                    viewerData.getPictureAuthorName(),
                    viewerData.getWritingAuthorName()
                )
            )
            return builder.build()
        }
        return null
    }

    /**
     * Emits ViewerDataLoaded for a cache hit on the current episode, otherwise falls back to Init.
     */
    fun refreshViewerState() {
        val viewerData = findViewerData()
        viewerState.setValue(
            if (viewerData != null) ViewerState.ViewerDataLoaded(
                viewerData
            ) else ViewerState.Init
        )
    }

    fun trackEpisodeRead(isChallengeEpisode: Boolean = false) {
        // True only when neither the viewer guide nor the notification guide has been shown yet.
        val isTrackAccess =
            !(ApplicationPreferences.getInstance().isViewerGuideShown())
                    && !(ApplicationPreferences.getInstance().isNotificationGuideShown())
        val trackingScreen =
            if (isChallengeEpisode) TrackingScreens.ChallengeRead.trackingName()
            else TrackingScreens.WebtoonRead.trackingName()
        val viewerData = findViewerData()
        if (viewerData != null) {
            // The extra Product event goes out only for non-challenge episodes while isTrackAccess
            // holds, and it always passes the WEBTOON name. A challenge episode therefore sends
            // only the ChallengeRead pair below.
            if (isTrackAccess && !isChallengeEpisode) {
                TrackingEventHelper.sendTitleEvent(
                    LineWebtoonApplication.applicationContextHolder.getContext(),
                    TrackingScreens.Product.trackingName(),
                    viewerData.getTitleNo(),
                    TitleType.WEBTOON.name,
                    viewerData.getTitleName(),
                    viewerData.getEpisodeNo()
                )
                GaTracker.trackScreen(TrackingScreens.Product.trackingName(), null)
            }

            TrackingEventHelper.sendTitleEvent(
                LineWebtoonApplication.applicationContextHolder.getContext(),
                trackingScreen,
                viewerData.getTitleNo(),
                getTitleType().name,
                viewerData.getTitleName(),
                viewerData.getEpisodeNo()
            )
            GaTracker.trackProductEpisodeRead(
                trackingScreen,
                viewerData.getTitleNo(),
                getTitleType().name,
                viewerData.getTitleName(),
                viewerData.getEpisodeNo()
            )
        }
    }

    /**
     * Uses post rather than setValue, so it can be called off the main thread.
     */
    protected fun postEvent(messageId: Int) {
        _messageEvent.post(messageId)
    }


    /**
     * Skips setValue when the mask is unchanged, so observers are not notified again unless force
     * is set.
     */
    private fun updateLayerState(toolbar: Int, force: Boolean) {
        val oldState = if (episodeLayerState.value == null)
            0
        else
            episodeLayerState.value!!.toInt()
        if (oldState != toolbar || force) {
            layerState.setValue(toolbar)
        }
    }

    fun setLayerState(
        all: Boolean? = null,
        toolbar: Boolean? = null,
        bottom: Boolean? = null,
        bgm: Boolean? = null,
        force: Boolean = false
    ) {
        AppLogger.log("setLayerState. all : $all, toolbar : $toolbar, bottom : $bottom, bgm : $bgm, force : $force")
        // all takes precedence: true gives 7 (every bit) and false gives 0, and the other
        // arguments are ignored.
        if (all != null) {
            updateLayerState(if (all) 7 else 0, force)
            return
        }

        // Layer bits: 4 = toolbar, 2 = bottom, 1 = bgm
        var next = if (episodeLayerState.value == null) 0 else episodeLayerState.value!!.toInt()
        if (toolbar != null) {
            // Each mask clears one bit and keeps the rest. For example, starting from 7,
            // toolbar=false gives 7 and 3 = 3, bottom=true keeps 3, and bgm=false gives 3 and 6 =
            // 2, so only bottom stays visible.
            next = if (toolbar) (next or 4) else (next and 3)
        }
        if (bottom != null) {
            next = if (bottom) (next or 2) else (next and 5)
        }
        if (bgm != null) {
            next = if (bgm) {
                (next or 1)
            } else {
                (next and 6)
            }
        }
        updateLayerState(next, force)
    }


    fun setLoadingState(state: LoadingState) {
        // Cancelling here stops a pending timer from overwriting a finished state with DELAYED.
        if (state == LoadingState.FIRST_COMPLETED || state == LoadingState.TERMINATE) {
            loadingJob?.cancel()
            loadingJob = null
        }
        loadingState.setValue(state)
    }

    private fun storeViewerData(viewerData: EpisodeViewerData) {
        savedStateHandle.set<EpisodeViewerData?>("episodeViewerData", viewerData)
        this.viewerData = viewerData
    }

    /**
     * 0 means "current episode", so an explicit episode 0 can't be looked up separately. A missing
     * entry yields null.
     */
    fun findViewerData(episodeNo: Int = 0): EpisodeViewerData? {
        var targetEpisodeNo: Int
        if (episodeNo == 0) {
            targetEpisodeNo = this.episodeNo
        } else {
            targetEpisodeNo = episodeNo
        }
        return viewerDataList.get(targetEpisodeNo, null)
    }

    fun getViewerData(): EpisodeViewerData? = findViewerData()

    fun putViewerData(episodeNo: Int, viewerData: EpisodeViewerData) {
        viewerDataList.put(episodeNo, viewerData)
    }

    /**
     * languageCode may be null here, since it has no default when absent from saved state.
     */
    fun toEpisode(): Episode? {
        var episode: Episode? = null
        val viewerData = findViewerData()
        if (viewerData != null) {
            episode = Episode(
                viewerData.getTitleNo(),
                viewerData.getEpisodeNo(),
                getTitleType().name,
                languageCode,
                teamVersion
            )
            episode.episodeTitle = viewerData.getEpisodeTitle()
            episode.episodeSeq = viewerData.getEpisodeSeq()
            episode.thumbnailImageUrl = viewerData.getEpisodeThumbnail()
        }
        return episode
    }
    /**
     * A null value compares unequal to 0, so an unset layerState counts as not hidden.
     */
    val isLayerHidden: Boolean
        get() = 0 == layerState.value

    val episodeLayerState: LiveData<Int>
        get() = layerState

    val loadingStateLiveData: LiveData<LoadingState>
        get() = loadingState

    /**
     * Null counts as not visible; bit 2 is bottom and bit 4 is toolbar, matching setLayerState.
     */
    fun isBottomLayerVisible(state: Int?): Boolean {
        return state != null && (state and 2) == 2
    }

    fun isToolbarLayerVisible(state: Int?): Boolean {
        return state != null && (state and 4) == 4
    }

    val messageEvent: LiveData<Event<Int>>
        get() = _messageEvent

    /**
     * Each read asks OpenHelperManager for the helper again, using the application context.
     */
    protected val ormHelper: OrmLiteOpenHelper
        get() {
            val context = LineWebtoonApplication.applicationContextHolder.getContext()
            return OpenHelperManager.getHelper<OrmLiteOpenHelper>(
                context, OrmLiteOpenHelper::class.java
            )
        }


    /**
     * A downloaded episode is read offline, where the favorite cannot be added.
     */
    open fun shouldSkipFavoriteRecommend(): Boolean = localMode

    /**
     * Returns null without cached data; the builder takes the viewer data plus the saved language
     * and team version.
     */
    fun toRecentEpisode(): RecentEpisode? {
        val viewerData = findViewerData()
        if (viewerData != null) {
            return RecentEpisode.Builder(viewerData)
                .titleType(getTitleType().name)
                .languageCode(languageCode)
                .teamVersion(teamVersion)
                .build()
        }

        return null
    }

    abstract fun onTitleChanged(titleId: String)

    abstract fun onEpisodeChanged(episodeId: String)

    /**
     * The setters also write the new numbers to saved state. The cache is cleared and the state is
     * reset to Init, so helpers return null until new data is put.
     */
    fun resetViewer(newTitleNo: Int, newEpisodeNo: Int) {
        this.titleNo = newTitleNo
        this.episodeNo = newEpisodeNo
        viewerDataList.clear()
        viewerState.setValue(ViewerState.Init)
    }

    /**
     * Cancels any earlier timer so only one is pending. If neither FIRST_COMPLETED nor TERMINATE
     * arrives within 1200 ms, the state moves to DELAYED.
     */
    protected fun handleImageLoadingStart() {
        loadingState.setValue(LoadingState.START)
        loadingJob?.cancel()
        loadingJob = viewModelScope.launch {
            delay(1200L)
            loadingState.setValue(LoadingState.DELAYED)
        }
    }

}
