/*
 * Drives a translated-episode list screen whose rows are a title header followed by one episode
 * item per episode. requestInitData must run first: it creates an empty item for each episode from
 * the title detail and fills the first page, and until then the apply helpers find no items to
 * update. Later pages load by start index as the user scrolls, while real-time data, read status
 * and the last-read marker are written onto the same shared item objects. Results go out through
 * LiveData: the list, a scroll position and an error state.
 */
package com.naver.linewebtoon.episode.list.viewmodel.translated

import android.util.SparseBooleanArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.config.ApiConfig.ApiEnvironment
import com.naver.linewebtoon.common.network.UnavailableException
import com.naver.linewebtoon.common.util.ListUtils
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.episode.list.model.TranslatedEpisode
import com.naver.linewebtoon.episode.list.model.TranslatedEpisodeResult
import com.naver.linewebtoon.episode.list.model.TranslatedTitleDetail
import com.naver.linewebtoon.episode.list.repository.EpisodeListRepository
import com.naver.linewebtoon.episode.list.viewmodel.EpisodeListItemBaseViewModel
import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class TranslatedListViewModel : BaseViewModel() {

    val translatedListTitle = MutableLiveData<TranslatedListTitle>()
    private val translatedListItems = MutableLiveData<List<EpisodeListItemBaseViewModel>>()
    private val scrollToPosition = MutableLiveData<Int>()
    /**
     * Starts at None, so observers see a defined state before any request finishes.
     */
    private val errorState = MutableLiveData<ErrorState>(ErrorState.None)

    private val repository = EpisodeListRepository()

    /**
     * Zero means no last-read episode is known; scrollToEpisodeNo treats zero as not found.
     */
    private var lastReadEpisodeNo = 0
    /**
     * One item per episode, created by applyTitleDetail. An item's index here is startIndex plus
     * its index within the page, and its list position is one higher because the header sits at
     * position 0.
     */
    private val episodeItems = arrayListOf<TranslatedEpisodeItem>()
    /**
     * Latest real-time snapshot; applyEpisodeResult applies it over page data with the same
     * episodeNo, so later pages still reflect it.
     */
    private val episodes = arrayListOf<TranslatedEpisode>()
    /**
     * Kept so pages that arrive after this list loaded still get the right read state.
     */
    private val readEpisodeNos = arrayListOf<Int>()
    /**
     * Page start indexes with a request in flight, so repeated scroll callbacks don't fetch the
     * same page twice. The flag is reset on success and on error, so a failed page can be retried.
     */
    private val loadingStartIndexes = SparseBooleanArray()

    val errorStateLiveData: LiveData<ErrorState>
        get() = errorState

    val scrollPositionLiveData: MutableLiveData<Int>
        get() = scrollToPosition

    val translatedListItemsLiveData: MutableLiveData<List<EpisodeListItemBaseViewModel>>
        get() = translatedListItems

    val translatedListTitleLiveData: MutableLiveData<TranslatedListTitle>
        get() = translatedListTitle

    fun requestInitData(titleNo: Int, languageCode: String?, teamVersion: Int, apiEnv: ApiEnvironment) {
        AppLogger.d("requestInitData")

        // A null languageCode skips loading entirely, without posting an error state.
        if (languageCode == null) {
            return
        }
        // zip runs the BiFunction only once both the title and the first page (start index 0)
        // arrive. Title detail must be applied first, because applyEpisodeResult returns early
        // while episodeItems is empty.
        val initDisposable = Observable.zip(
            repository.getTranslatedTitle(
                titleNo,
                languageCode,
                teamVersion,
                apiEnv
            ),
            repository.getTranslatedEpisodes(
                titleNo,
                languageCode,
                teamVersion,
                0,
                apiEnv
            ),
            BiFunction { translatedTitle: TranslatedTitleDetail, episodeResult: TranslatedEpisodeResult ->
                applyTitleDetail(translatedTitle)
                // The BiFunction yields Unit, so onNext only signals success and clears the error
                // state.
                applyEpisodeResult(episodeResult, 0)
            }
        ).subscribeBy(
            onError = {
                errorState.postValue(toErrorState(it))
            },
            onNext = {
                errorState.postValue(ErrorState.None)
            }
        )
        addDisposable(initDisposable)
    }

    fun requestRealTimeEpisodes(
        titleNo: Int,
        languageCode: String?,
        teamVersion: Int,
        nowPage: Int,
        apiEnv: ApiEnvironment
    ) {
        AppLogger.d("requestRealTimeData")

        // A true result means the titleNo was rejected and an error state has already been posted.
        if (validateTitleNo(titleNo)) return

        val disposable = repository
            .getRealTimeEpisodes(
                titleNo,
                languageCode,
                teamVersion,
                nowPage,
                apiEnv
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { episodeResult ->
                    val value = translatedListTitle.value
                    if (value != null) {
                        // The title is changed in place and not re-posted, so observers only see
                        // the new link on a later list refresh.
                        value.linkUrl = episodeResult.linkUrl
                    }

                    // A null episode list keeps the previous snapshot, while an empty list clears
                    // it.
                    episodeResult.episodes?.let {
                        episodes.clear()
                        episodes.addAll(it)
                        // Items are matched by episodeNo and updated in place; no new list value
                        // is posted here.
                        applyEpisodeInfo(episodeItems, episodes)
                    }
                },
                RealTimeErrorConsumer
            )
        addDisposable(disposable)
    }

    fun requestRecentEpisode(titleNo: Int, type: String, languageCode: String?, teamVersion: Int) {
        AppLogger.d("requestRecentReadEpisode")

        if (validateTitleNo(titleNo)) return

        val disposable = repository.getRecentReadEpisode(
            titleNo,
            languageCode,
            teamVersion,
            type
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { recentEpisode ->
                    if (recentEpisode == null) {
                        // A null result changes nothing and causes no scroll.
                        return@subscribe
                    }
                    lastReadEpisodeNo = recentEpisode.episodeNo
                    applyLastRead(episodeItems, lastReadEpisodeNo)
                    // Scrolls to the exact episodeNo if it is in the list; otherwise the position
                    // is derived from episodeSeq.
                    scrollToEpisodeSeq(recentEpisode.episodeSeq, lastReadEpisodeNo)
                },
                RecentEpisodeErrorConsumer
            )
        addDisposable(disposable)
    }

    fun requestReadEpisodeNoList(titleNo: Int, titleType: String, languageCode: String?, teamVersion: Int) {
        AppLogger.d("requestReadEpisodeNoList")

        if (validateTitleNo(titleNo)) return

        val disposable = repository
            .getReadEpisodeNoList(
                titleNo,
                titleType,
                languageCode,
                teamVersion
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { list ->
                    readEpisodeNos.clear()
                    readEpisodeNos.addAll(list)
                    // Only items whose episodeNo is in the list become read; all others are set
                    // unread.
                    applyReadStatus(episodeItems, readEpisodeNos)
                },
                ReadEpisodeListErrorConsumer
            )
        addDisposable(disposable)
    }

    fun requestMissingPages(
        titleNo: Int,
        languageCode: String?,
        teamVersion: Int,
        apiEnv: ApiEnvironment,
        firstPos: Int,
        lastPos: Int
    ) {
        if (validateTitleNo(titleNo)) return

        translatedListItems.value?.let {
            // Widens the visible range by two rows on each side, kept inside the list. Example:
            // firstPos 1 and lastPos 10 with 50 items check positions 0 and 12.
            val firstIndex = clampIndex(0, firstPos - 2, it.size - 1)
            val lastIndex = clampIndex(0, lastPos + 2, it.size - 1)
            val firstViewModel = it[firstIndex]
            val lastViewModel = it[lastIndex]

            // Only the two edge rows are checked. An EMPTY row triggers a fetch of the page
            // containing it, and the in-flight guard stops duplicate fetches.
            if (firstViewModel.getViewType() == EpisodeListItemBaseViewModel.ViewType.EMPTY) {
                requestTranslatedEpisodes(titleNo, languageCode, teamVersion, apiEnv, firstIndex)
            }
            if (lastViewModel.getViewType() == EpisodeListItemBaseViewModel.ViewType.EMPTY) {
                requestTranslatedEpisodes(titleNo, languageCode, teamVersion, apiEnv, lastIndex)
            }
        }
    }

    private fun requestTranslatedEpisodes(
        titleNo: Int,
        languageCode: String?,
        teamVersion: Int,
        apiEnv: ApiEnvironment,
        focusedItemPosition: Int
    ) {
        // The position counts the header row, which calculatePageStartIndex subtracts before
        // rounding down to a page.
        val startIndex = calculatePageStartIndex(focusedItemPosition)
        if (loadingStartIndexes.get(startIndex, false)) {
            return
        }
        loadingStartIndexes.put(startIndex, true)
        AppLogger.d("requestTranslatedListList. titleNo : $titleNo, startIndex : $startIndex")

        val disposable = repository.getTranslatedEpisodes(
            titleNo,
            languageCode,
            teamVersion,
            startIndex,
            apiEnv
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Results are observed on the main thread, so the list value is set directly
                    // by refreshListItems.
                    applyEpisodeResult(it, startIndex)
                    loadingStartIndexes.put(startIndex, false)
                    errorState.postValue(ErrorState.None)
                },
                {
                    loadingStartIndexes.put(startIndex, false)
                    errorState.postValue(toErrorState(it))
                    AppLogger.e(it)
                }
            )
        addDisposable(disposable)
    }

    /**
     * Writes one page into episodeItems starting at startIndex and ignores entries past the end.
     * If there are no items yet or the page is empty, nothing is posted.
     */
    private fun applyEpisodeResult(episodeResult: TranslatedEpisodeResult, startIndex: Int) {
        if (episodeItems.isEmpty()) {
            return
        }
        if (ListUtils.isEmpty(episodeResult.episodes)) {
            return
        }

        val translatedListTitle = translatedListTitle.value
        if (translatedListTitle != null) {
            translatedListTitle.linkUrl = episodeResult.linkUrl
        }

        // Indexes the real-time snapshot by episodeNo; for a duplicate number the later entry
        // wins.
        val episodeDictionary =LinkedHashMap<Int, TranslatedEpisode>(episodes.size).apply {
            episodes.forEach { put(it.episodeNo, it) }
        }

        episodeResult.episodes?.forEachIndexed { index, translatedEpisode ->
            val episodeItemIndex = index + startIndex

            if (episodeItemIndex < episodeItems.size) {
                episodeItems[episodeItemIndex].apply {
                    updateEpisode(translatedEpisode)
                    val renewedEpisode = episodeDictionary[translatedEpisode.episodeNo]
                    if (renewedEpisode != null) {
                        // The real-time entry for the same episode is applied after the page data,
                        // so its fields take precedence.
                        updateEpisode(renewedEpisode)
                    }
                    updateReadState(readEpisodeNos.contains(translatedEpisode.episodeNo))
                    // Read and last-read flags are reapplied because the item has just been
                    // refilled.
                    lastRead = translatedEpisode.episodeNo == lastReadEpisodeNo
                }
            }
        }
        // Publishes the header plus all items, including slots that are still unloaded.
        refreshListItems()
    }

    private fun applyTitleDetail(titleDetail: TranslatedTitleDetail) {
        val listTitle = TranslatedListTitle(titleDetail)
        val totalEpisodeCount = titleDetail.totalEpisodeCount

        // A zero or negative count creates no items, so every later page apply returns early.
        for (index in 0 until totalEpisodeCount) {
            episodeItems.add(TranslatedEpisodeItem())
        }
        translatedListTitle.value = listTitle
    }

    private fun toErrorState(throwable: Throwable?): ErrorState {
        // Only the cause is inspected. The IllegalArgumentException from validateTitleNo has no
        // cause, so it maps to Network.
        return if (throwable?.cause is UnavailableException) {
            ErrorState.Unavailable
        } else {
            ErrorState.Network
        }
    }

    private fun scrollToEpisodeSeq(
        episodeSeq: Int,
        episodeNo: Int
    ) {
        if (!scrollToEpisodeNo(episodeNo)) {
            scrollToEpisodeIndex(episodeSeq)
        }
    }

    private fun scrollToEpisodeNo(episodeNo: Int): Boolean {
        // Zero is the no-last-read value from lastReadEpisodeNo.
        if (episodeNo == 0) {
            return false
        }

        translatedListItems.value?.forEachIndexed { index, translatedListItem ->
            if (translatedListItem is TranslatedEpisodeItem && translatedListItem.episodeNo == episodeNo) {
                // The index is a list position, header included.
                scrollToPosition.postValue(index)
                return true
            }
        }
        return false
    }

    private fun scrollToEpisodeIndex(episodeSeq: Int): Boolean {
        if (episodeSeq == 0) {
            return false
        }

        if (translatedListTitle.value != null) {
            // Example: totalCount 100 with episodeSeq 100 gives position 1, the first row after
            // the header, and episodeSeq 1 gives position 100.
            val scrollIndex = translatedListTitle.value!!.totalCount - episodeSeq + 1
            scrollToPosition.postValue(scrollIndex)
            return true
        }

        return false
    }

    private fun clampIndex(min: Int, value: Int, max: Int): Int {
        // If max is below min, max is returned.
        return minOf(maxOf(min, value), max)
    }

    private fun applyReadStatus(
        translatedListItems: List<TranslatedEpisodeItem>,
        readEpisodeNoList: List<Int>
    ) {
        translatedListItems.forEach {
            it.updateReadState(readEpisodeNoList.contains(it.episodeNo))
        }
    }

    private fun applyEpisodeInfo(
        translatedListItems: List<TranslatedEpisodeItem>,
        episodes: List<TranslatedEpisode>
    ) {
        if (translatedListItems.isEmpty()) {
            return
        }

        val dictionary = LinkedHashMap<Int, TranslatedEpisodeItem>(translatedListItems.size).apply {
            translatedListItems.forEach { put(it.episodeNo, it) }
        }
        episodes.forEach {
            val item = dictionary[it.episodeNo]
            item?.updateEpisode(it)
        }
    }

    private fun applyLastRead(
        translatedListItems: List<TranslatedEpisodeItem>,
        lastReadEpisodeNo: Int
    ) {
        translatedListItems.forEach {
            it.lastRead = it.episodeNo == lastReadEpisodeNo
        }
    }

    private fun refreshListItems() {
        val itemList = ArrayList<EpisodeListItemBaseViewModel>()

        translatedListTitle.value?.let {
            itemList.add(it)
            itemList.addAll(episodeItems)

            translatedListItems.value = itemList
        }
    }

    // 30개 단위 페이지의 시작 인덱스를 구한다.
    private fun calculatePageStartIndex(focusedItemPosition: Int): Int {
        val value = translatedListTitle.value
        if (value != null) {
            // Example: focused position 31 becomes index 30, which is page start 30; position 30
            // becomes 29, which is page start 0.
            return (clampIndex(
                0,
                focusedItemPosition - 1,
                value.totalCount - 1
            ) / 30) * 30
        }
        // Before the title is known, every request falls back to the first page.
        return 0
    }

    /**
     * titleNo가 유효한 범위가 아닐 때 오류 상태를 알리고 true를 반환한다.
     */
    private fun validateTitleNo(titleNo: Int): Boolean {
        if (titleNo < 1) {
            errorState.postValue(
                toErrorState(
                    IllegalArgumentException("invalid titleNo $titleNo")
                )
            )
            AppLogger.i("title no is invalid $titleNo")
            return true
        }
        return false
    }

    /**
     * This consumer and the two below only log, so failures of these side requests leave the list
     * and error state unchanged.
     */
    private object ReadEpisodeListErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppLogger.w(throwable)
        }
    }

    private object RecentEpisodeErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppLogger.w(throwable)
        }
    }

    private object RealTimeErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            AppLogger.e(throwable)
        }
    }

    enum class ErrorState {
        /**
         * None is posted after each successful load to clear an earlier error.
         */
        Network, Unavailable, None
    }
}
