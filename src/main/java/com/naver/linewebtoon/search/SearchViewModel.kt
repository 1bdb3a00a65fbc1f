/*
 * Holds the search screen's state: the UI state, the genre list read from the local database, and
 * the latest canvas search result from the server. Database reads run on the io scheduler and are
 * delivered on the main thread. Every subscription goes into one CompositeDisposable that is
 * cleared with the view model. Failures are only logged, which leaves the previous value in place.
 */
package com.naver.linewebtoon.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.search.model.ChallengeSearchResult
import com.naver.linewebtoon.title.genre.model.Genre
import com.naver.linewebtoon.title.model.WebtoonTitle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Data of the search screen: webtoons are matched locally against the stored titles, canvas
 * titles are searched on the server page by page.
 */
class SearchViewModel(private val helper: OrmLiteOpenHelper) : ViewModel() {

    private val disposables = CompositeDisposable()

    val uiState = MutableLiveData<SearchUiState>()

    private val _genres = MutableLiveData<List<Genre>>()
    val genres: LiveData<List<Genre>>
        get() = _genres

    private val _challengeSearchResult = MutableLiveData<ChallengeSearchResult>()
    val challengeSearchResult: LiveData<ChallengeSearchResult>
        get() = _challengeSearchResult

    /**
     * The stored webtoon titles, empty until loadWebtoonTitles finished.
     */
    var webtoonTitles: List<WebtoonTitle> = emptyList()
        /**
         * This is not LiveData: nothing is notified when it fills, so readers only see what had
         * loaded by the time they read it.
         */
        private set

    fun loadGenres() {
        disposables.add(
            DatabaseDualRWHelper.GenreListRequest.create(helper).observe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _genres.value = it }, { AppLogger.error(it) })
        )
    }

    fun loadWebtoonTitles() {
        disposables.add(
            Observable.fromCallable<List<WebtoonTitle>> { helper.titleDao.queryForAll() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ webtoonTitles = it }, { AppLogger.error(it) })
        )
    }

    /**
     * page starts at 1; each page holds PAGE_SIZE titles.
     */
    fun searchChallengeTitles(query: String, page: Int) {
        // Converts the 1-based page to a 1-based start index: page 1 starts at 1, page 3 at 61.
        val startIndex = (page - 1) * PAGE_SIZE + 1
        disposables.add(
            WebtoonAPI.challengeSearch(query, startIndex, PAGE_SIZE)
                .subscribe({ _challengeSearchResult.value = it }, { AppLogger.error(it) })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops pending requests from writing into LiveData after the screen is
        // gone.
        disposables.clear()
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
