/*
 * Builds the list of subscribed titles that can be downloaded and turns the user's download choice
 * into one-shot UI events. loadDownloadableTitles combines the server favorites with episodes
 * already stored for the content language, filters them, and then fills favoriteTitles and items.
 * downloadAll and downloadSelected pass through an age-grade check, which looks up saved
 * AgeGradeTitle records before it posts a Download event. markWarningExposure saves those records,
 * so a title counts as warned on later runs. updateHeader and downloadAll read favoriteTitles, so
 * they only see titles after a load has finished.
 */
package com.naver.linewebtoon.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.download.model.DownloadEpisode
import com.naver.linewebtoon.download.model.SubscribedDownloadHeader
import com.naver.linewebtoon.download.model.SubscribedDownloadItem
import com.naver.linewebtoon.download.model.SubscribedDownloadUiEvent
import com.naver.linewebtoon.download.model.TitleDownload
import com.naver.linewebtoon.my.model.FavoriteTitle
import com.naver.linewebtoon.title.model.AgeGradeTitle
import com.naver.linewebtoon.livedata.Event
import com.naver.linewebtoon.livedata.SingleLiveEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class SubscribedDownloadViewModel constructor(
    private val openHelper: OrmLiteOpenHelper,
    private val appPreferences: ApplicationPreferences
) : BaseViewModel() {
    private val header = MutableLiveData<SubscribedDownloadHeader>()
    private val items = MutableLiveData<List<SubscribedDownloadItem>>()
    private val uiEvents = SingleLiveEvent<SubscribedDownloadUiEvent>()
    /**
     * Holds the last loaded downloadable titles. It is empty until the first successful load and
     * is replaced as a whole on each later load.
     */
    private val favoriteTitles = ArrayList<FavoriteTitle>()

    fun getItems(): LiveData<List<SubscribedDownloadItem>> = items

    fun getHeader(): LiveData<SubscribedDownloadHeader> = header

    fun observeUiEvents(): LiveData<Event<SubscribedDownloadUiEvent>> = uiEvents

    /**
     * Saves each title as a WEBTOON AgeGradeTitle with warningExposure set. The next
     * findByTitleNos lookup then returns it, and AgeGradeFilterConsumer leaves it out of the
     * notice list.
     */
    fun markWarningExposure(noticeList: List<FavoriteTitle>) {
        noticeList.forEach { title ->
            val ageGradeTitle = AgeGradeTitle(title.titleNo, TitleType.WEBTOON.name)
            ageGradeTitle.warningExposure = true
            DatabaseDualRWHelper.DualRWAgeGradeDao.save(openHelper, ageGradeTitle)
        }
    }

    fun downloadAll() {
        if (favoriteTitles.isNotEmpty()) {
            downloadWithAgeGradeCheck(favoriteTitles)
            GaTracker.sendEvent("MyWebtoonFavorite", "DownloadAll")
        }
    }

    fun downloadSelected(downloadList: List<SubscribedDownloadItem>) {
        if (downloadList.isNotEmpty()) {
            val titles = downloadList.map { it.favoriteTitle }
            downloadWithAgeGradeCheck(titles)
            GaTracker.sendEvent("MyWebtoonFavorite", "DownloadSelect")
        }
    }

    /**
     * Titles flagged isAgeGradeNotice need a lookup. If there are none, the event is posted at
     * once with an empty notice list. Otherwise the lookup runs on the io thread and the consumer
     * posts the event on the main thread. A lookup error is only logged, so no Download event
     * follows.
     */
    private fun downloadWithAgeGradeCheck(favoriteList: List<FavoriteTitle>) {
        if (favoriteList.isEmpty()) return
        val noticeList = arrayListOf<FavoriteTitle>()
        favoriteList.forEach {
            if (it.isAgeGradeNotice) {
                noticeList.add(it)
            }
        }
        if (noticeList.isEmpty()) {
            postDownloadEvent(favoriteList, noticeList)
        } else {
            DatabaseDualRWHelper.DualRWAgeGradeDao
                .findByTitleNos(openHelper, noticeList.map { it.titleNo })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    AgeGradeFilterConsumer(noticeList, this, favoriteList),
                    Consumer<Throwable> { AppLogger.logError(it) })
                .apply { disposeOnCleared(this) }
        }
    }

    fun updateHeader(downloadCount: Int) {
        // The second argument is true when every loaded title is counted. For example, 3 of 3
        // gives true and 2 of 3 gives false. Before any load, a count of 0 also gives true.
        header.value = SubscribedDownloadHeader(downloadCount, downloadCount == favoriteTitles.size)
    }

    fun loadDownloadableTitles(downloadingList: List<TitleDownload>) {
        // zip emits only after both the favorites request and the local episode query have each
        // produced a value.
        Observable.zip(
            WebtoonAPI.getFavoriteList(), DatabaseDualRWHelper.DualRWDownloadEpisodeDao
                .findByLanguage(openHelper, appPreferences.getContentLanguage().name)
                .toObservable(),
            BiFunction<FavoriteTitle.ResultWrapper, List<DownloadEpisode>, List<FavoriteTitle>> { favoriteList, downloadedList ->
                val titles = favoriteList.titleList.titles
                val resultList = arrayListOf<FavoriteTitle>()
                titles.forEach { title ->
                    val latestEpisodeNo = title.latestEpisodeDownload.episodeNo
                    val isAlreadyDownloaded = downloadedList.any {
                        it.titleNo == title.titleNo && it.episodeNo == latestEpisodeNo
                    }
                    val isDownloading = downloadingList.any { titleDownload ->
                        titleDownload.titleNo == title.titleNo
                            && titleDownload.downloadEpisodeInfoList.any {
                            it.episodeNo == latestEpisodeNo
                        }
                    }
                    // A title is kept only if its latest episode is neither stored nor in a
                    // running download and its episode number is not 0. For example, with latest
                    // episode 12 and a stored record (titleNo, 12), the title is dropped.
                    if (!isAlreadyDownloaded && !isDownloading && !isLatestNotDownloaded(title)) {
                        resultList.add(title)
                    }
                }
                resultList
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { this.updateFavoriteTitleList(it) },
                {
                    AppLogger.logError(it)
                    // Any failure in either source ends up here. The current list is left as it
                    // was, and a NetworkError event is sent.
                    uiEvents.setEvent(SubscribedDownloadUiEvent.NetworkError)
                })
            .apply { disposeOnCleared(this) }
    }

    private fun isLatestNotDownloaded(title: FavoriteTitle): Boolean =
        title.latestEpisodeDownload.episodeNo == 0

    /**
     * The limit is 24·60·60·1000 = 86,400,000 ms, one day, measured against the current
     * epoch-millisecond clock.
     */
    private fun isRecent(registerYmdt: Long): Boolean =
        System.currentTimeMillis() - registerYmdt < 24 * 60 * 60 * 1000

    private fun postDownloadEvent(
        favoriteList: List<FavoriteTitle>,
        noticeList: MutableList<FavoriteTitle>
    ) {
        uiEvents.setEvent(SubscribedDownloadUiEvent.Download(favoriteList, noticeList))
    }

    private fun updateFavoriteTitleList(titles: List<FavoriteTitle>) {
        // Clearing first stops titles from an earlier load from staying next to the new ones.
        favoriteTitles.clear()
        favoriteTitles.addAll(titles)
        items.value = titles.map { SubscribedDownloadItem(it) }
        // Positions of titles whose latest episode was registered within the last day
        val selectItems = titles
            .mapIndexed { index: Int, favoriteTitle: FavoriteTitle -> index to favoriteTitle }
            .mapNotNull {
                val registerYmdt = it.second.lastEpisodeRegisterYmdt
                // For example, if only the title at index 1 was registered two hours ago,
                // selectItems becomes [1].
                if (isRecent(registerYmdt.time)) {
                    it.first
                } else null
            }
        // No SelectItems event is sent when no title is recent.
        if (selectItems.isNotEmpty()) {
            uiEvents.setEvent(SubscribedDownloadUiEvent.SelectItems(selectItems))
        }
    }

    /**
     * Handles the age-grade lookup result. It keeps a reference to the view model so it can call
     * its private postDownloadEvent.
     */
    class AgeGradeFilterConsumer constructor(
        private val noticeList: MutableList<FavoriteTitle>,
        private val model: SubscribedDownloadViewModel,
        private val favoriteList: List<FavoriteTitle>
    ) : Consumer<List<AgeGradeTitle>> {
        override fun accept(existTitles: List<AgeGradeTitle>) {
            // Only whether a stored record exists is checked, not its warningExposure value. Any
            // notice title with a record is treated as already warned.
            val existTitleSet = existTitles.map { it.titleNo }.toSet()
            val newExposureWarningTitles = arrayListOf<FavoriteTitle>()
            noticeList.forEach { title ->
                if (!existTitleSet.contains(title.titleNo)) {
                    newExposureWarningTitles.add(title)
                }
            }
            // The full favoriteList is always downloaded. Only the list of titles that still need
            // a warning is narrowed.
            model.postDownloadEvent(favoriteList, newExposureWarningTitles)
        }
    }
}
