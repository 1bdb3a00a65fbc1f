/*
 * Backs a per-title episode download list: it builds one DownloadItem per service episode, fills
 * pages in as the base class loads them, and keeps each item's download state in step with what is
 * stored, what is queued and what the download service reports. Stored downloads and the last read
 * episode arrive through an Rx zip into completedEpisodes and lastReadEpisodeNo, queued episodes
 * sit in downloadWaitList, and resolveEpisodeDownloadState combines them when items are created or
 * refreshed. requestDownloadReady fetches download info in chunks of 30 on coroutines, while
 * onServiceProgress turns service callbacks into item states, progress models, one-shot UI events
 * and an automatic scroll. Until onTitleLoaded has run, listItemsLiveData holds no items, so
 * per-item updates find nothing to change.
 */
package com.naver.linewebtoon.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.download.model.DownloadInfo
import com.naver.linewebtoon.download.model.DownloadItem
import com.naver.linewebtoon.download.model.DownloaderProgressUiModel
import com.naver.linewebtoon.download.model.DownloaderUiEvent
import com.naver.linewebtoon.download.model.EpisodeDownloadState
import com.naver.linewebtoon.download.model.ServiceProgress
import com.naver.linewebtoon.download.model.TitleDownload
import com.naver.linewebtoon.download.model.remainDownloadEpisodeNoList
import com.naver.linewebtoon.episode.EpisodeListBaseViewModel
import com.naver.linewebtoon.episode.list.model.EpisodeList
import com.naver.linewebtoon.episode.list.model.EpisodeListResult
import com.naver.linewebtoon.episode.viewer.ViewerType
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.livedata.Event
import com.naver.linewebtoon.livedata.SingleLiveEvent
import com.naver.linewebtoon.title.TitleStatus
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.naver.webtoon.toonviewer.util.isTrue
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * Items are created with placeholders for every service episode, and pages are filled in later by
 * onEpisodeListLoaded.
 */
class DownloadItemListViewModel(titleNo: Int) : EpisodeListBaseViewModel<DownloadItem>(titleNo) {

    private val webtoonTitle = MutableLiveData<WebtoonTitle>()
    /**
     * Holds only true values; an entry is added for each stored episode and for each
     * EpisodeComplete, and entries are never removed here.
     */
    private val completedEpisodes = mutableMapOf<Int, Boolean>()
    /**
     * Non-null while the service reports a queue; replacing it with an empty list clears the
     * waiting state that resolveEpisodeDownloadState hands out, but does not reset items already
     * marked Waiting.
     */
    private var downloadWaitList: List<DownloadInfo>? = null
    /**
     * Non-null only while requestDownloadReady is awaiting its chunk requests, which is what
     * hasOngoingDownloadJobs reports.
     */
    private var downloadJobs: List<Deferred<List<DownloadInfo>>>? = null
    private var viewerType: ViewerType? = null
    /**
     * Mirrors isEditable of the last progress model passed to updateProgress, and is copied onto
     * every item created or loaded.
     */
    private var listEditable: Boolean = true

    private var lastReadEpisodeNo: Int? = null   // read history
    private var pendingScrollEpisodeNo: Int? = null // service pending -> scroll to
    /**
     * Limits automatic scrolling to one jump; only ServiceProgress.Start clears it.
     */
    private var autoScrolled = false

    private val progressUiModel = MutableLiveData<DownloaderProgressUiModel>().apply {
        value = DownloaderProgressUiModel.Idle()
    }
    private val scrollToPosition = MutableLiveData(0)
    private val loading = MutableLiveData(false)
    private val eventChannel = SingleLiveEvent<DownloaderUiEvent>()

    val uiEvents: LiveData<Event<DownloaderUiEvent>> get() = eventChannel
    val loadingState: LiveData<Boolean> get() = loading
    val progressState: LiveData<DownloaderProgressUiModel> get() = progressUiModel
    val scrollState: MutableLiveData<Int> get() = scrollToPosition
    val titleEntity: MutableLiveData<WebtoonTitle> get() = webtoonTitle

    val hasOngoingDownloadJobs get() = downloadJobs != null

    init {
        // Runs at construction, so the stored-episode map and last read episode can arrive before
        // or after the title loads.
        observeDownloadState()
    }

    private fun updateLoading(isLoading: Boolean) {
        loading.value = isLoading
    }

    private fun observeDownloadState() {
        // Both sources must emit before the pair is delivered on the main thread, and each call
        // adds one more subscription to the disposables.
        val disposable = Observable.zip(
                repository.getDownloadedEpisodeNoList(titleNo),
                repository.getRecentEpisode(titleNo, titleType = TitleType.WEBTOON.name),
                BiFunction<List<Int>, RecentEpisode, Pair<List<Int>, RecentEpisode>> { downloadList, recentEpisode ->
                    downloadList to recentEpisode
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (downloadList, recentEpisode) ->
                    completedEpisodes += downloadList.associateWith {
                        // Items already loaded are switched to Completed right away; items loaded
                        // later pick up the state through completedEpisodes.
                        listItemsLiveData.value
                            ?.firstOrNull { item -> item.episodeNo() == it }
                            ?.episodeDownloadState = EpisodeDownloadState.Completed
                        true
                    }
                    // An episode number of 0 from the recent-episode record is treated as no read
                    // history.
                    lastReadEpisodeNo = recentEpisode.episodeNo.takeIf { it != 0 }
                }, { AppLogger.error(it) })

        addDisposable(disposable)
    }

    private fun checkDownloadAvailability(
            title: WebtoonTitle,
            episodeList: EpisodeList?
    ): DownloaderUiEvent? {
        // Checks run in order and the first match wins, so a title with promotion info reports
        // ContentsNotAvailable even if the language also differs; null means the title can be
        // downloaded.
        return when {
            title.promotionFeartoonInfo != null ->
                DownloaderUiEvent.ContentsNotAvailable
            episodeList?.hasCompleteProduct.isTrue() ->
                DownloaderUiEvent.ContentsNotDownloadable
            title.isAgeGradeNotice ->
                DownloaderUiEvent.ContentsAgeGradeNotice
            title.language != ApplicationPreferences.getInstance().contentLanguage.language ->
                DownloaderUiEvent.ContentsLanguageNotMatched
            else -> null
        }
    }

    /**
     * resolve download state for each episode from [downloadWaitList] and [completedEpisodes]
     */
    private fun resolveEpisodeDownloadState(episodeNo: Int?): EpisodeDownloadState {
        // Completed takes priority over Waiting, so an episode that is both stored and queued
        // shows as Completed.
        return when {
            episodeNo == null -> EpisodeDownloadState.None
            completedEpisodes[episodeNo].isTrue() -> EpisodeDownloadState.Completed
            downloadWaitList?.any { it.episodeNo == episodeNo }.isTrue() -> EpisodeDownloadState.Waiting
            else -> EpisodeDownloadState.None
        }
    }

    private fun scrollToEpisode(episodeNo: Int) {
        val items = listItemsLiveData.value ?: return
        // Once autoScrolled is set, later calls do nothing until ServiceProgress.Start clears it.
        if (!autoScrolled && items.isNotEmpty() && episodeNo != -1) { // -1: no episode to scroll to
            var index = items.indexOfFirst { it.episodeNo() == episodeNo }
            // For an unloaded episode the index is estimated from the title's order: with 100
            // items, episode 40 maps to index 60 for a non-completed title and to index 40 for a
            // completed one. The loop then requests page keys 0, 30 and so on up to the estimate's
            // page plus one, e.g. 0, 30, 60 and 90 for index 60.
            if (index == -1) { // if the episode isn't loaded yet, request pages up to its estimated position
                val title = webtoonTitle.value ?: return
                val totalSize = items.size
                index =
                    when (TitleStatus.resolveStatus(title)) {
                        TitleStatus.COMPLETED -> (episodeNo).coerceAtMost(totalSize - 1)
                        else -> (totalSize - episodeNo).coerceAtMost(totalSize)
                    }
                (0..(index / 30 + 1)).forEach { requestEpisodeList(it * 30) }
            }

            // The scroll is posted even when the index is only an estimate, so it can land on a
            // placeholder that is still loading.
            if (index > -1) {
                autoScrolled = true
                AppLogger.info("auto scroll ep: $episodeNo ($lastReadEpisodeNo) to index : $index")
                scrollToPosition.postValue(index)
            }
        }
    }

    private fun sendEvent(event: DownloaderUiEvent) {
        eventChannel.send(event)
    }

    private fun updateProgress(progress: DownloaderProgressUiModel) {
        // Item selectability is only rewritten when the editable flag actually changes between
        // progress models.
        if (listEditable != progress.isEditable) {
            listEditable = progress.isEditable
            applyListSelectable(listEditable)
        }
        progressUiModel.postValue(progress)
    }

    private fun syncDownloadWaitList(list: List<DownloadInfo>) {
        AppLogger.debug("handle syncDownloadWaitList ${list.size}")
        downloadWaitList = list
        list.forEach {
            listItemsLiveData.value
                ?.firstOrNull { item -> item.episodeNo() == it.episodeNo }
                ?.run {
                    // Items already complete keep their state; every other loaded item in the
                    // queue becomes Waiting.
                    if (!isComplete) this.episodeDownloadState = EpisodeDownloadState.Waiting
                }
        }
    }

    private fun setPendingScrollEpisode(episodeNo: Int?) {
        // A null episode falls back to the last read one, and -1 tells scrollToEpisode there is
        // nothing to scroll to; the value is kept so onTitleLoaded can retry once items exist.
        this.pendingScrollEpisodeNo = episodeNo ?: lastReadEpisodeNo
        scrollToEpisode(pendingScrollEpisodeNo ?: -1)
    }

    private fun syncEpisodeStates(download: TitleDownload) {
        // Remaining episodes are reset before completed ones are marked, so an episode in both
        // lists ends up Completed.
        syncDownloadWaitList(emptyList()) // clear downloadWaitList
        download.remainDownloadEpisodeNoList.forEach { episodeNo ->
            listItemsLiveData.value
                ?.firstOrNull { item -> item.episodeNo() == episodeNo }
                ?.also { it.episodeDownloadState = EpisodeDownloadState.None }
        }
        download.completeEpisodeNoList.forEach { episodeNo ->
            listItemsLiveData.value
                ?.firstOrNull { item -> item.episodeNo() == episodeNo }
                ?.also { it.episodeDownloadState = EpisodeDownloadState.Completed }
        }
    }

    private fun applyListSelectable(selectable: Boolean) {
        listItemsLiveData.value?.forEach { it.listSelectable = selectable }
    }

    /**
     * Only placeholders without episode data make the base class request their page.
     */
    override fun shouldRequest(item: DownloadItem) = item.data == null

    override fun getPageKey(position: Int): Int {
        return position.clamp(listItemsLiveData.value?.size ?: 0).floorToPageStart()
    }

    override fun onEpisodeListLoaded(episodeListResult: EpisodeListResult, pageKey: Int) {
        val episodeList = episodeListResult.episodeList ?: return
        // Episodes of a page are written at pageKey plus their index in the response, so page key
        // 30 fills items 30, 31 and onward.
        episodeList.episodes?.forEachIndexed { index, episode ->
            listItemsLiveData.value?.let { items ->
                items[index + pageKey]?.let { item ->
                    item.data = episode
                    // Each filled item takes the current editable flag, so pages loaded during a
                    // download stay unselectable.
                    item.listSelectable = listEditable
                    item.episodeDownloadState =
                        resolveEpisodeDownloadState(item.episodeNo())
                    item.lastRead = lastReadEpisodeNo == episode.episodeNo
                }
            }
        }
    }

    /**
     * Sends exactly one UI event per title load: the first availability problem found, otherwise
     * TutorialAvailable, and it is sent even when the episode list is missing.
     */
    override fun onTitleLoaded(
            title: WebtoonTitle,
            episodeListResult: EpisodeListResult
    ) {
        val episodeList = episodeListResult.episodeList
        AppLogger.debug("init ${title.totalServiceEpisodeCount}, epList : ${episodeList?.episodes?.size}}")
        webtoonTitle.value = title
        viewerType = ViewerType.findByName(title.viewer)

        // handle invalid title, episode state
        sendEvent(
                checkDownloadAvailability(title, episodeListResult.episodeList)
                        ?: DownloaderUiEvent.TutorialAvailable
        )
        if (episodeList == null) return

        // create empty list and validate service state
        listItemsLiveData.value = List(episodeList.totalServiceEpisodeCount) { index ->
            val episode = episodeList.episodes?.getOrNull(index)
            // Placeholders beyond the first page have no episode, so their state resolves to None
            // and lastRead is true only if the last read number is also null.
            DownloadItem(
                    episode,
                    resolveEpisodeDownloadState(episode?.episodeNo),
                    lastReadEpisodeNo == episode?.episodeNo,
                    listEditable
            )
        }.toMutableList()

        // Replays a scroll requested by the service before the items existed.
        pendingScrollEpisodeNo?.let { setPendingScrollEpisode(it) }
    }

    fun cancelDownloadJobs() {
        // Cancels the last deferred in the list, then drops the reference; the awaiting coroutine
        // in requestDownloadReady catches any resulting cancellation and clears loading in its
        // finally block.
        downloadJobs?.lastOrNull()?.cancel(CancellationException("Cancel jobs : ${downloadJobs?.size}"))
        downloadJobs = null
    }

    fun requestDownloadReady(selectedEpisodeNoList: List<Int>) {
        viewModelScope.launch {
            var exception: Exception? = null
            updateLoading(true)
            // Selections are sorted and split into chunks of 30 that are fetched in parallel on
            // the IO dispatcher; for example 65 episodes make three requests of 30, 30 and 5.
            downloadJobs = selectedEpisodeNoList
                    .sorted()
                    .chunked(30)
                    .map { episodeNoList ->
                        async(Dispatchers.IO) {
                            try {
                                // Motion titles use the motiontoon endpoint, and every other
                                // viewer type, including a null one, uses the image list endpoint.
                                when (viewerType) {
                                    ViewerType.MOTION -> {
                                        WebtoonAPI.downloadMotiontoonList(titleNo, episodeNoList)
                                                .blockingFirst().downloadEpisodeList
                                    }
                                    else -> {
                                        WebtoonAPI.downloadImageList(titleNo, episodeNoList)
                                                .blockingFirst().downloadEpisodeList
                                    }
                                }
                            } catch (e: Exception) {
                                AppLogger.error("coroutine [DOWNLOAD_LIST] paging titleNo: $titleNo, list : $episodeNoList $e")
                                // A failing chunk records its exception and yields an empty list,
                                // so awaitAll still completes; if several chunks fail, whichever
                                // wrote last is reported.
                                exception = e
                                emptyList<DownloadInfo>()
                            }
                        }
                    }
            try {
                // Returns early if the jobs were dropped meanwhile; the finally block still resets
                // state.
                val downloadInfoList = downloadJobs?.awaitAll()?.flatten()?.sortedBy { it.episodeNo }
                        ?: return@launch

                // Any chunk failure fails the whole request, and progress returns to Idle carrying
                // the original selection instead of sending a partial DownloadReady.
                exception?.let {
                    AppLogger.error("coroutine $it")
                    sendEvent(DownloaderUiEvent.DownloadFailed(error = it))
                    updateProgress(DownloaderProgressUiModel.Idle(selectedEpisodeNoList))
                } ?: run {
                    sendEvent(DownloaderUiEvent.DownloadReady(downloadInfoList))
                }
            } catch (e: Exception) {
                AppLogger.error(e)
            } finally {
                downloadJobs = null
                updateLoading(false)
            }
        }
    }

    fun onServiceProgress(serviceProgress: ServiceProgress) {
        AppLogger.debug("handle serviceProgress: ${serviceProgress::class.java.simpleName}")

        val titleDownload = serviceProgress.titleDownload

        // Each service callback maps to a scroll target, item states, a progress model and at most
        // one UI event; Update is ignored.
        when (serviceProgress) {
            is ServiceProgress.Idle -> {
                setPendingScrollEpisode(lastReadEpisodeNo)
                // Idle also re-reads stored episodes and clears the queue, so states reflect the
                // disk after the service stops.
                refreshDownloadState()
            }

            is ServiceProgress.Pending -> {
                AppLogger.debug("try scroll pending ${titleDownload.downloadEpisodeInfoList.firstOrNull()?.episodeNo} ?: ${lastReadEpisodeNo}")
                // Pending scrolls to the first queued episode, or to the last read one when the
                // queue is empty.
                setPendingScrollEpisode(titleDownload.downloadEpisodeInfoList.firstOrNull()?.episodeNo)
                syncDownloadWaitList(titleDownload.downloadEpisodeInfoList)
                updateProgress(DownloaderProgressUiModel.Wait(titleDownload.downloadEpisodeInfoList))
            }

            is ServiceProgress.Start -> {
                // A new download run allows one more automatic scroll, toward the episode that
                // EpisodeStart reports.
                autoScrolled = false
                syncDownloadWaitList(titleDownload.downloadEpisodeInfoList)
                updateProgress(
                        DownloaderProgressUiModel.InProgress(
                                completeEpisodeCount = titleDownload.completeEpisodeNoList.size,
                                totalEpisodeSize = titleDownload.downloadEpisodeInfoList.size
                        )
                )
            }

            is ServiceProgress.EpisodeStart -> {
                setPendingScrollEpisode(serviceProgress.titleDownload.currentDownloadEpisode?.episodeNo)
                updateProgress(
                        DownloaderProgressUiModel.InProgress(
                                completeEpisodeCount = titleDownload.completeEpisodeNoList.size,
                                totalEpisodeSize = titleDownload.downloadEpisodeInfoList.size
                        )
                )
            }

            is ServiceProgress.FileComplete -> {
                setPendingScrollEpisode(serviceProgress.titleDownload.currentDownloadEpisode?.episodeNo)

                val currentEpisode = titleDownload.currentDownloadEpisode ?: return
                listItemsLiveData.value
                        ?.firstOrNull { it.episodeNo() == currentEpisode.episodeNo }
                        ?.run {
                            // The percentage is files done over the episode's total files, e.g. 3
                            // of 12 gives 25.
                            val progress = ((serviceProgress.episodeDownloadCount.toFloat() / currentEpisode.totalFileSize) * 100).roundToInt()
                            episodeDownloadState =
                                    when {
                                        serviceProgress.titleDownload.state == TitleDownload.State.FAIL -> EpisodeDownloadState.None
                                        // After a pause the stored value is the percentage plus
                                        // 200, so 25 becomes 225.
                                        serviceProgress.savedAfterPause -> EpisodeDownloadState.Pausing(progress + 200)
                                        // Reaching the Completed progress value switches the item
                                        // straight to Completed.
                                        progress != EpisodeDownloadState.Completed.progress -> EpisodeDownloadState.Progressing(progress)
                                        else -> EpisodeDownloadState.Completed
                                    }
                        }
            }

            is ServiceProgress.EpisodeComplete -> {
                val currentEpisode = serviceProgress.titleDownload.currentDownloadEpisode ?: return
                // Recording the episode keeps it Completed when states are later resolved again,
                // for example on refresh.
                completedEpisodes[currentEpisode.episodeNo] = true
                listItemsLiveData.value
                        ?.firstOrNull { it.episodeNo() == currentEpisode.episodeNo }
                        ?.also { it.episodeDownloadState = EpisodeDownloadState.Completed }
            }

            is ServiceProgress.Pause -> {
                updateProgress(DownloaderProgressUiModel.Pause(titleDownload))
            }

            is ServiceProgress.Resume -> {
                syncDownloadWaitList(titleDownload.downloadEpisodeInfoList)
                updateProgress(
                        DownloaderProgressUiModel.InProgress(
                                completeEpisodeCount = titleDownload.completeEpisodeNoList.size,
                                totalEpisodeSize = titleDownload.downloadEpisodeInfoList.size
                        )
                )
            }

            is ServiceProgress.Complete -> {
                // Complete, Fail and Cancel all rebuild item states from the final title download
                // before reporting, and Fail passes the episodes still remaining as the fail-over
                // list.
                syncEpisodeStates(titleDownload)
                sendEvent(DownloaderUiEvent.DownloadSuccess)
                updateProgress(DownloaderProgressUiModel.Complete())
            }

            is ServiceProgress.Fail -> {
                syncEpisodeStates(titleDownload)
                sendEvent(DownloaderUiEvent.DownloadFailed(titleDownload, serviceProgress.exception))
                updateProgress(
                        DownloaderProgressUiModel.Complete(
                                failOverEpisodeNoList = titleDownload.remainDownloadEpisodeNoList
                        )
                )
            }

            is ServiceProgress.Cancel -> {
                syncEpisodeStates(titleDownload)
                sendEvent(DownloaderUiEvent.DownloadCancel)
                updateProgress(DownloaderProgressUiModel.Complete())
            }

            is ServiceProgress.Update -> Unit
        }
    }

    /**
     * Item states are resolved at once from the current map, while the re-subscribed
     * stored-episode query updates completedEpisodes and items asynchronously afterward.
     */
    fun refreshDownloadState() {
        syncDownloadWaitList(emptyList()) // clear downloadWaitList
        observeDownloadState()
        listItemsLiveData.value?.forEach {
            it.episodeDownloadState = resolveEpisodeDownloadState(it.episodeNo())
        }
        // Returning to Idle makes items selectable again if a running download had locked them.
        updateProgress(DownloaderProgressUiModel.Idle())
    }
}
