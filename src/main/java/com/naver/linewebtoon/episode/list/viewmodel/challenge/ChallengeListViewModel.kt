/*
 * Builds and maintains the episode list screen state for one challenge title: a header item at
 * position 0 followed by one slot per episode. Each slot starts as an EmptyEpisodeItem placeholder
 * and is replaced page by page, 30 episodes per request, when prefetchAround finds placeholders
 * near the visible range. requestInitData must run first, because paging, the recent-episode
 * scroll and list merging all read the header stored in title. Results of the read-status,
 * realtime, recent-episode and page requests are pushed as UpdateType events into one
 * PublishSubject and handled on the io scheduler. There they update DataHolder and then either
 * rebuild the list or change the existing items in place. The star score calls share one in-flight
 * flag and report through callbacks instead of LiveData.
 */
package com.naver.linewebtoon.episode.list.viewmodel.challenge

import android.util.SparseBooleanArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.ad.RewardAdRequest
import com.naver.linewebtoon.ad.RewardedAdLoader
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.common.network.BlindContentException
import com.naver.linewebtoon.common.network.ContentNotFoundException
import com.naver.linewebtoon.episode.challenge.model.ChallengeTitleResult
import com.naver.linewebtoon.episode.list.model.ChallengeEpisodeListResult
import com.naver.linewebtoon.episode.list.model.Episode
import com.naver.linewebtoon.episode.list.model.ExposureType
import com.naver.linewebtoon.episode.list.model.MyStarScore
import com.naver.linewebtoon.episode.list.model.RealtimeData
import com.naver.linewebtoon.episode.list.repository.EpisodeListRepository
import com.naver.linewebtoon.episode.reward.repository.RewardAdRepository
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.IOException

/**
 * titleNo and titleType are used by every repository call; a titleNo below 1 makes the public
 * request methods return early, and requestInitData reports it as an error.
 */
class ChallengeListViewModel(
        private val titleNo: Int,
        private val titleType: String
) : BaseViewModel() {

    /**
     * Error categories posted to errorState; None is the initial value and is posted again after
     * each successful init or page load.
     */
    enum class ErrorState {
        Network,
        ContentNotFound,
        BlindContent,
        Unknown,
        None
    }

    /**
     * Header item; it stays null until initializeList runs, and until then setChallengeListItems
     * returns early, calculateStartIndex returns 0 and scrollToReadPosition returns false.
     */
    val title = MutableLiveData<ChallengeTitleHeaderItem>()
    /**
     * Full list shown by the screen: the header at index 0, then episode slot i at index i + 1.
     */
    val listItems = MutableLiveData<List<ChallengeListItem>>()
    /**
     * Newest list built, set before postValue so that a page arriving before the previous
     * postValue reaches listItems still builds on the previous page's items.
     */
    @Volatile
    private var latestListItems: List<ChallengeListItem>? = null
    /**
     * Adapter position to scroll to, posted once the recent episode is known.
     */
    val scrollPosition = MutableLiveData<Int>()
    /**
     * Shared by requestMyStarScore and requestSetStarScore: while either call is pending, a
     * further call to either returns without invoking any callback.
     */
    private var requesting = false
    private val _errorState = MutableLiveData<ErrorState>(ErrorState.None)
    val errorState: LiveData<ErrorState>
        get() = _errorState

    /**
     * Events carried through updateTypePublishSubject; each case holds the data that its handler
     * in init copies into dataHolder or into the list.
     */
    private sealed class UpdateType {
        class EpisodesLoaded(val data: List<Episode>, val startIndex: Int) : UpdateType()
        class ReadStatusLoaded(val readEpisodes: Set<Int>, val readRewardEpisodes: Set<Int>) : UpdateType()
        class RealtimeLoaded(val data: Map<Int, RealtimeData>) : UpdateType()
        class RecentEpisodeLoaded(val recentEpisode: RecentEpisode) : UpdateType()
    }

    /**
     * Latest read, realtime and recent-episode data, kept so that items created later in
     * createEpisodeItem get the same state as items already updated by the apply methods; the
     * extension members are used through dataHolder.run { }.
     */
    private data class DataHolder(
            var realtimeMap: Map<Int, RealtimeData> = mapOf(),
            var readEpisodeNoSet: Set<Int> = setOf(),
            var recentEpisode: RecentEpisode = RecentEpisode(),
            var readRewardEpisodeNoSet: Set<Int> = setOf()) {

        val Int.realtimeData: RealtimeData?
            get() {
                return realtimeMap[this]
            }

        val hasNoEpisodeNo: Boolean
            get() {
                // An episodeNo of 0 is treated as absent, so scrollToRecentEpisodeInList skips its
                // search.
                return recentEpisode.episodeNo == 0
            }

        val hasNoEpisodeSeq: Boolean
            get() {
                return recentEpisode.episodeSeq == 0
            }

        fun Int.isEpisodeRead(): Boolean {
            return readEpisodeNoSet.contains(this)
        }

        fun Int.isRewardEpisodeRead(): Boolean {
            return readRewardEpisodeNoSet.contains(this)
        }

        fun Int.isRecentEpisode(): Boolean {
            return this == recentEpisode.episodeNo
        }
    }

    private val episodeListRepository = EpisodeListRepository()
    private val rewardRepository = RewardAdRepository()

    private val dataHolder = DataHolder()

    /**
     * Start indexes of page requests in flight; a second request for the same page is dropped
     * until the first succeeds or fails.
     */
    private val requestingStartIndexes = SparseBooleanArray()

    /**
     * Hands results from every repository callback to a single subscriber on the io scheduler,
     * where they are handled one at a time in the order received.
     */
    private val updateTypePublishSubject = PublishSubject.create<UpdateType>()
    /**
     * Keeps RewardedAdLoader.load to one call per ViewModel, however many reward episodes are
     * created.
     */
    private var rewardAdRequested = false

    /**
     * The subscription lives until the ViewModel is cleared; each event first stores its data in
     * dataHolder and then applies it, so items created later by createEpisodeItem see the same
     * values.
     */
    init {
        disposeOnCleared(updateTypePublishSubject
                .observeOn(Schedulers.io())
                .subscribeBy(
                        onError = { AppLogger.error(it) },
                        onNext = { updateType ->
                            AppLogger.debug("subscribe updateType. ${updateType::class.java.simpleName}")
                            when (updateType) {
                                is UpdateType.EpisodesLoaded -> {
                                    setChallengeListItems(updateType.data, updateType.startIndex)
                                }
                                is UpdateType.RealtimeLoaded -> {
                                    dataHolder.realtimeMap = updateType.data
                                    applyRealTimeData()
                                }
                                is UpdateType.ReadStatusLoaded -> {
                                    dataHolder.readEpisodeNoSet = updateType.readEpisodes
                                    dataHolder.readRewardEpisodeNoSet = updateType.readRewardEpisodes
                                    applyReadEpisodes()
                                }
                                is UpdateType.RecentEpisodeLoaded -> {
                                    dataHolder.recentEpisode = updateType.recentEpisode
                                    applyRecentEpisode()
                                    // Scrolling runs after applyRecentEpisode so that the recent
                                    // flag is already set on the row the list moves to.
                                    updateRecentReadPosition()
                                }
                            }
                        }
                ))
    }

    /**
     * A result without an episodeList or without episodes emits nothing, so that page stays as
     * placeholders.
     */
    private fun emitEpisodeList(result: ChallengeEpisodeListResult, startIndex: Int) {
        result.run {
            val episodes = episodeList?.episodes ?: return
            updateTypePublishSubject.onNext(UpdateType.EpisodesLoaded(episodes, startIndex))
        }
    }

    private fun emitReadStatus(readEpisodeNos: List<Int>, readRewardEpisodeNos: List<Int>) {
        updateTypePublishSubject.onNext(UpdateType.ReadStatusLoaded(readEpisodeNos.toSet(), readRewardEpisodeNos.toSet()))
    }

    /**
     * A null realtime data set emits nothing; otherwise entries are keyed by episodeNo, so a later
     * entry with the same episodeNo replaces an earlier one.
     */
    private fun emitRealtimeData(list: List<RealtimeData>?) {
        list?.run {
            val map = this.associateBy { it.episodeNo }
            updateTypePublishSubject.onNext(UpdateType.RealtimeLoaded(map))
        }
    }

    private fun emitRecentEpisode(episode: RecentEpisode) {
        updateTypePublishSubject.onNext(UpdateType.RecentEpisodeLoaded(episode))
    }

    private fun requestRewardAd() {
        if (!rewardAdRequested) {
            rewardAdRequested = true
            RewardedAdLoader.load(RewardAdRequest(titleNo, TitleType.CHALLENGE))
        }
    }

    /**
     * Maps a list position to its page start and requests that page unless it is already in
     * flight. Example: position 35 with 100 episodes gives start index 30. The flag is cleared on
     * both success and failure, so a failed page can be requested again by the next prefetch.
     */
    private fun requestChallengeList(index: Int) {
        val startIndex = calculateStartIndex(index)
        if (requestingStartIndexes[startIndex, false]) {
            return
        } else {
            requestingStartIndexes.put(startIndex, true)
        }
        AppLogger.debug("requestChallengeList. titleNo : $titleNo, startIndex : $startIndex")
        // pages of 30 episodes
        disposeOnCleared(episodeListRepository.getChallengeEpisodeList(titleNo, startIndex, 30)
                .subscribeBy(onNext = {
                    requestingStartIndexes.put(startIndex, false)
                    emitEpisodeList(it, startIndex)
                    _errorState.postValue(ErrorState.None)
                }, onError = {
                    requestingStartIndexes.put(startIndex, false)
                    _errorState.postValue(it.toErrorState())
                    AppLogger.warn(it)
                }))
    }

    /**
     * Merges one page into the list. The current items minus the header are reused, or, when there
     * are none, episodeCount() placeholders are made; episode i of the page goes into slot
     * startIndex + i. The result is posted rather than set because this runs on the io scheduler.
     */
    private fun setChallengeListItems(list: List<Episode>, startIndex: Int) {
        AppLogger.debug("setChallengeListItems.")
        val titleHeader = title.value ?: return
        val newList = (latestListItems ?: listItems.value)?.filter { it !is ChallengeTitleHeaderItem }?.toMutableList()
                .takeUnless { it.isNullOrEmpty() } ?: MutableList<ChallengeListItem>(titleHeader.episodeCount()) { EmptyEpisodeItem() }

        list.forEachIndexed { i, episode ->
            val item = createEpisodeItem(episode, titleHeader.titleName())
            newList.setItemAt(i + startIndex, item)
        }
        newList.add(0, titleHeader)
        latestListItems = newList
        listItems.postValue(newList)
    }

    /**
     * Ignores indexes outside 0 until size, so a page with more episodes than slots never grows
     * the list.
     */
    private fun <T> MutableList<T>.setItemAt(index: Int, item: T) {
        val size = size
        if (index >= 0 && size > index) {
            this[index] = item
        }
    }

    /**
     * Delivers the user's score for one episode through the callbacks; ignored while another star
     * score request is pending.
     */
    fun requestMyStarScore(eposideNo: Int, successCallback: (MyStarScore) -> Unit, failCallback: (Throwable) -> Unit) {
        if (requesting) {
            return
        }
        requesting = true
        disposeOnCleared(episodeListRepository.getMyStarScore(eposideNo)
                .subscribeBy(
                        onNext = {
                            requesting = false
                            successCallback(it)
                        }, onError = {
                    requesting = false
                    failCallback(it)
                }
                ))
    }

    /**
     * Classifies by the throwable's cause, not the throwable itself; an exception with no cause,
     * such as the IllegalArgumentException from requestInitData or the bare Exception from
     * initializeList, becomes Unknown.
     */
    private fun Throwable?.toErrorState(): ChallengeListViewModel.ErrorState {
        AppLogger.warn(this)
        return when (this?.cause) {
            is ContentNotFoundException -> ErrorState.ContentNotFound
            is IOException -> ErrorState.Network
            is BlindContentException -> ErrorState.BlindContent
            else -> ErrorState.Unknown
        }
    }

    /**
     * Prefers the row of the recent episode found by episodeNo; only when that fails does it fall
     * back to a position computed from episodeSeq.
     */
    private fun updateRecentReadPosition() {
        AppLogger.debug("updateRecentReadPosition")

        if (scrollToRecentEpisodeInList()) {
            return
        }
        scrollToReadPosition()
    }

    /**
     * Scans the current list for the first episode item whose episodeNo matches the recent episode
     * and posts its index; the return inside forEachIndexed leaves this method.
     */
    private fun scrollToRecentEpisodeInList(): Boolean {
        if (dataHolder.hasNoEpisodeNo) {
            return false
        }

        listItems.value?.let {
            it.forEachIndexed  { index, item ->
                if (item is BaseEpisodeItem && dataHolder.run { item.episodeNo().isRecentEpisode() }) {
                    scrollPosition.postValue(index)
                    return true
                }
            }
        }
        return false
    }

    /**
     * The position is episodeCount() - episodeSeq + 1: with 100 episodes, seq 100 maps to position
     * 1, the first row after the header, and seq 1 maps to position 100.
     */
    private fun scrollToReadPosition(): Boolean {
        if (dataHolder.hasNoEpisodeSeq) {
            return false
        }

        title.value?.apply {
            scrollPosition.postValue(episodeCount() - dataHolder.recentEpisode.episodeSeq + 1)
            return true
        }
        return false
    }

    /**
     * The callers pass 0 as value and their own number as min, which yields max(0, number) capped
     * at max. Example: clamp(0, 34, 99) = 34 and clamp(0, -1, 99) = 0.
     */
    private fun clamp(value: Int, min: Int, max: Int): Int {
        return minOf(maxOf(value, min), max)
    }

    /**
     * Updates the read flag of existing items in place without posting a new list; normal episodes
     * use the read episode set and reward episodes use the reward set.
     */
    private fun applyReadEpisodes() {
        AppLogger.debug("applyReadEpisodes")

        listItems.value?.forEach {
            when (it) {
                is EpisodeItem -> {
                    it.setRead(dataHolder.run { it.episodeNo().isEpisodeRead() })
                }
                is RewardEpisodeItem -> {
                    it.setRead(dataHolder.run { it.episodeNo().isRewardEpisodeRead() })
                }
            }
        }
    }

    /**
     * Only EpisodeItem rows get realtime data; entries for episodes not yet loaded are skipped
     * here and applied when createEpisodeItem builds those items.
     */
    private fun applyRealTimeData() {
        AppLogger.debug("applyRealTimeData")

        listItems.value?.let {
            val episodeMap = it.filterIsInstance<EpisodeItem>().associateBy { it.episodeNo() }

            dataHolder.realtimeMap.entries.forEach {
                    episodeMap[it.key]?.setRealtimeData(it.value)
            }
        }
    }

    /**
     * Sets the recent flag on every episode item, clearing it on those that no longer match.
     */
    private fun applyRecentEpisode() {
        AppLogger.debug("applyRecentEpisode")

        listItems.value?.filterIsInstance<BaseEpisodeItem>()?.forEach {
            it.setRecent(dataHolder.run { it.episodeNo().isRecentEpisode() })
        }
    }

    /**
     * Reward-ad episodes become RewardEpisodeItem, trigger the one-time reward ad load and get no
     * realtime data; all other episodes become EpisodeItem. Both kinds take their read and recent
     * state from dataHolder at creation.
     */
    private fun createEpisodeItem(episode: Episode, titleName: String): BaseEpisodeItem {
        if (episode.exposureType == ExposureType.REWARD_AD) {
            requestRewardAd()
            return RewardEpisodeItem(episode, titleName).apply {
                setRead(dataHolder.run { episodeNo().isRewardEpisodeRead() })
                setRecent(dataHolder.run { episodeNo().isRecentEpisode() })
            }
        } else {
            return EpisodeItem(episode).apply {
                setRead(dataHolder.run { episodeNo().isEpisodeRead() })
                setRecent(dataHolder.run { episodeNo().isRecentEpisode() })

                dataHolder.run {
                    episodeNo().realtimeData?.let {
                        setRealtimeData(it)
                    }
                }
            }
        }
    }

    /**
     * Converts a list position to the first slot of its 30-episode page, subtracting 1 for the
     * header and clamping to the slot range. Example: position 35 with 100 episodes gives slot 34
     * and start 30, and position 0 gives slot 0 and start 0.
     */
    private fun calculateStartIndex(index: Int): Int {
        title.value?.let {
            val normalizedIndex = clamp(0, index - 1, it.episodeCount() - 1)
            return normalizedIndex / 30 * 30
        }
        return 0
    }

    /**
     * Builds the first list from the title info and the first page: a header with the total
     * service episode count, episodeCount() placeholders, and the first page in slots 0 onward. A
     * missing titleInfo throws, which ends the zip in onError.
     */
    private fun initializeList(titleResult: ChallengeTitleResult, episodeResult: ChallengeEpisodeListResult) {
        AppLogger.debug("initializeList")
        val titleInfo = titleResult.titleInfo ?: throw Exception()
        val totalEpisodeCount = episodeResult.episodeList?.totalServiceEpisodeCount ?: 0
        val header = ChallengeTitleHeaderItem(titleInfo).apply {
            setPatreonAuthorInfo(titleResult.patreonAuthorInfo)
            setTotalServiceEpisodeCount(totalEpisodeCount)
        }

        val newList = MutableList<ChallengeListItem>(header.episodeCount()) { EmptyEpisodeItem() }

        episodeResult.episodeList?.episodes?.forEachIndexed { i, episode ->
            val item = createEpisodeItem(episode, titleInfo.titleName)
            newList.setItemAt(i, item)
        }

        newList.add(0, header)
        // title is set before listItems so that setChallengeListItems and calculateStartIndex,
        // which need the header, work as soon as the list exists.
        title.value = header
        latestListItems = newList
        listItems.value = newList

        // Queried only after the list is set, so the recent-episode scroll has rows to search.
        queryRecentEpisode()
    }

    private fun isInvalidTitleNo(titleNo: Int): Boolean {
        return titleNo < 1
    }

    /**
     * Errors from either source become empty lists, so read status is still emitted when one
     * source fails.
     */
    fun queryReadEpisodeNoList() {
        AppLogger.debug("queryReadEpisodeNoList.")
        if (isInvalidTitleNo(titleNo)) {
            return
        }

        disposeOnCleared(
                Observable.zip(
                        episodeListRepository.getReadEpisodeNoList(titleNo, titleType)
                                .onErrorReturn { emptyList() },
                        rewardRepository.getReadRewardEpisodeNoList(titleNo)
                                .onErrorReturn { emptyList() },
                        BiFunction<List<Int>, List<Int>, Unit> { readEpisodeNos, readRewardEpisodeNos ->
                            emitReadStatus(readEpisodeNos, readRewardEpisodeNos)
                        })
                        .subscribeBy(onNext = {}))
    }

    fun queryRecentEpisode() {
        AppLogger.debug("queryRecentEpisode.")
        if (isInvalidTitleNo(titleNo)) {
            return
        }

        disposeOnCleared(episodeListRepository.getRecentEpisode(titleNo, titleType = titleType)
                .subscribeBy(onNext = {
                    emitRecentEpisode(it)
                }, onError = {
                    AppLogger.warn(it)
                }))
    }

    /**
     * Checks the row two beyond each edge of the visible range, clamped to the list, and requests
     * the page for either row that is still a placeholder. Example: visible 1..5 in a list of 101
     * checks indices 0 and 7; index 0 is the header, so only 7 can trigger a request, for start
     * index 0.
     */
    fun prefetchAround(firstVisibleItemPosition: Int, lastVisibleItemPosition: Int) {
        if (isInvalidTitleNo(titleNo)) {
            return
        }

        listItems.value?.let {
            val startIndex = clamp(0, firstVisibleItemPosition - 2, it.size - 1)
            val endIndex = clamp(0, lastVisibleItemPosition + 2, it.size - 1)

            val startItem = it[startIndex]
            val endItem = it[endIndex]
            if (startItem is EmptyEpisodeItem) {
                requestChallengeList(startIndex)
            }

            if (endItem is EmptyEpisodeItem) {
                requestChallengeList(endIndex)
            }
        }
    }

    /**
     * Loads the title info and the first page of 30 together; the list is built inside the zip
     * function, and errorState becomes None on success or the mapped error on failure.
     */
    fun requestInitData() {
        AppLogger.debug("requestInitData. titleNo : $titleNo")
        if (isInvalidTitleNo(titleNo)) {
            _errorState.postValue(IllegalArgumentException("invalid titleNo $titleNo").toErrorState())
            AppLogger.info("title no is invalid $titleNo")
            return
        }

        disposeOnCleared(
                Observable.zip(
                        episodeListRepository.getChallengeTitleInfo(titleNo),
                        episodeListRepository.getChallengeEpisodeList(titleNo, 0, 30),
                        BiFunction<ChallengeTitleResult, ChallengeEpisodeListResult, Unit> { challengeTitle, episodeListResult ->
                            initializeList(challengeTitle, episodeListResult)
                        })
                        .subscribeBy(onNext = {
                            _errorState.postValue(ErrorState.None)
                        }, onError = {
                            _errorState.postValue(it.toErrorState())
                        }))
    }

    /**
     * A response without a realtime data set emits no event.
     */
    fun requestRealTimeData() {
        AppLogger.debug("requestRealTimeData")
        if (isInvalidTitleNo(titleNo)) {
            return
        }

        disposeOnCleared(episodeListRepository.getRealtimeData(titleNo)
                .subscribeBy(
                        onNext = {
                            emitRealtimeData(it.episodeListRealtime?.dataSet)
                        }, onError = {
                    AppLogger.warn(it)
                }))
    }

    /**
     * Sends the titleNo parameter, not the constructor's titleNo; shares the in-flight flag with
     * requestMyStarScore.
     */
    fun requestSetStarScore(titleNo: Int, score: Int, successCallback: (Float) -> Unit,
                            failCallback: (Throwable) -> Unit) {
        if (requesting) {
            return
        }
        requesting = true
        disposeOnCleared(episodeListRepository.setStarScore(titleNo, score)
                .subscribeBy(onNext = {
                    requesting = false
                    successCallback(it)
                }, onError = {
                    requesting = false
                    failCallback(it)
                }))
    }
}
