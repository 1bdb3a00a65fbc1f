/*
 * Builds the "my webtoons" list: favorites fetched from the server when logged in, each paired
 * with its most recently read episode from the local database, then topped up with recently read
 * titles. requestMyWebtoons runs the whole pipeline on the IO dispatcher, blocking on RxJava and
 * OrmLite calls there, and publishes the result through the LiveData returned by
 * getMyWebtoonTitles. The OrmLite helper is taken when the view model is created and released in
 * onCleared, so every database call must happen before the view model is cleared.
 */
package com.naver.linewebtoon.main.home.my

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.common.network.AuthException
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.ListUtils
import com.naver.linewebtoon.episode.list.model.Episode
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.main.model.MyWebtoonTitle
import com.naver.linewebtoon.my.model.FavoriteTitle
import com.naver.linewebtoon.my.sync.FavoriteTitleSync
import com.naver.linewebtoon.common.logger.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyWebtoonsViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Taken once per view model and paired with OpenHelperManager.releaseHelper in onCleared.
     */
    private val openHelper: OrmLiteOpenHelper = OpenHelperManager.getHelper(
        application,
        OrmLiteOpenHelper::class.java
    )

    private val myWebtoonTitles = MutableLiveData<java.util.ArrayList<MyWebtoonTitle>?>()
    /**
     * Holds the latest load so a new request or onCleared can cancel it.
     */
    private var job: Job? = null

    /**
     * Looks up the recent-episode row whose id is built from the favorite's title number, language
     * and team version, then loads the matching stored episode; returns null when the title was
     * never read.
     */
    private fun findLatestEpisode(titleNo: FavoriteTitle): Episode? {
        val latestEpisode = openHelper.recentEpisodeDao.queryBuilder()
            .orderBy("readDate", false)
            .where()
            .idEq(RecentEpisode.generateId(
                titleNo.titleNo,
                titleNo.languageCode,
                titleNo.teamVersion
            ))
            .queryForFirst()
        latestEpisode ?: return null

        // 조회 결과를 동기적으로 받아옴
        val episodeListOfBlockingGet = when (TextUtils.isEmpty(latestEpisode.languageCode)) {
            // A row with an empty language code is looked up by title and episode number only;
            // otherwise language and team version narrow the search.
            true -> DatabaseDualRWHelper.findEpisodes(
                connectionSource = openHelper,
                titleNo = latestEpisode.titleNo,
                episodeNo = latestEpisode.episodeNo
            )
            false ->  DatabaseDualRWHelper.findEpisodesByLanguage(
                connectionSource = openHelper,
                titleNo = latestEpisode.titleNo,
                episodeNo = latestEpisode.episodeNo,
                languageCode = latestEpisode.languageCode,
                teamVersion = latestEpisode.teamVersion
            )
        }.blockingGet()?.getOrNull(0)

        return episodeListOfBlockingGet
    }

    /**
     * Appends recently read titles until the list has seven entries; with 5 favorites the limit is
     * 2, and with 7 or more the input list is returned as is.
     */
    private fun buildMyWebtoonTitles(favoriteTitles: List<MyWebtoonTitle>): List<MyWebtoonTitle> {
        val result = arrayListOf<MyWebtoonTitle>()
        result.addAll(favoriteTitles)

        // 최근 본 작품으로 최대 7개까지 채움
        val limit = (7 - ListUtils.size(favoriteTitles)).toLong()
        if (limit <= 0L) {
            return favoriteTitles
        }

        // Favorites are excluded by recent-episode id so the same title does not appear twice.
        val excludeIds = ArrayList<String>(favoriteTitles.size)
        for (title in favoriteTitles) {
            excludeIds += RecentEpisode.generateId(
                title.titleNo,
                title.languageCode,
                title.teamVersion
            )
        }

        val iterator: Iterator<RecentEpisode> = openHelper.recentEpisodeDao.queryBuilder()
            .orderBy("readDate", false)
            .limit(limit)
            .where().run {
                eq("language", ApplicationPreferences.getInstance().locale.language)
                isNull("language")
                // or(2) joins the two previous clauses, so a row matches when its language equals
                // the app locale's language or is null; that group is then ANDed with the
                // exclusion.
                or(2)
            }
            .and()
            .notIn("id", excludeIds)
            .query()
            .iterator()

        while (iterator.hasNext()) {
            val recentEpisode = iterator.next()

            val epKeyObservable = DatabaseDualRWHelper.findEpisodesByKey(
                connectionSource = openHelper,
                episodeKey = Episode.generateKey(
                    titleNo = recentEpisode.titleNo,
                    episodeNo = recentEpisode.episodeNo,
                    titleType = recentEpisode.titleType,
                    languageCode = recentEpisode.languageCode,
                    teamVersion = recentEpisode.teamVersion
                )
            )

            // Takes the first matching stored episode, or null when none exists.
            val episode = epKeyObservable.blockingGet()?.getOrNull(0)
            val title = openHelper.titleDao.queryForId(recentEpisode.titleNo)

            // Copies the title's updated flag onto the recent episode when the title row exists.
            title?.let {
                recentEpisode.isUpdated = it.isUpdated
            }

            val myWebtoonTitle = MyWebtoonTitleFactory.create(recentEpisode, episode)
            result += myWebtoonTitle
        }
        return result
    }

    /**
     * Blocks on the first emission of the favorites request, so it must run off the main thread.
     */
    private fun fetchFavoriteTitles(): List<FavoriteTitle> = if (!LoginManager.isLoggedIn()) {
        emptyList()
    } else {
        val favoriteTitles = WebtoonAPI
            .getFavoriteList()
            .blockingFirst()
            .titleList.titles

        favoriteTitles
    }

    fun getMyWebtoonTitles(): MutableLiveData<java.util.ArrayList<MyWebtoonTitle>?> = myWebtoonTitles

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
        OpenHelperManager.releaseHelper()
    }

    fun requestMyWebtoons() {
        job?.cancel()
        job = viewModelScope.launch {
            val myWebtoonTitles = withContext(Dispatchers.IO) {
                // A failed fetch yields an empty list; an auth failure also logs out, on the main
                // thread.
                val favoriteTitles = try { fetchFavoriteTitles() } catch (e: Exception) {
                    AppLogger.error(e.toString())

                    withContext(Dispatchers.Main) {
                        if (AuthException.isAuthException(e)) {
                            LoginManager.logout(getApplication())
                        }
                    }
                    emptyList()
                }

                // Sync failures are reported but do not stop the list from being built.
                try {
                    FavoriteTitleSync.sync(favoriteTitles, getApplication())
                } catch (e: Exception) {
                    AppLogger.error(e.toString())
                    AppLogger.report(e)
                }

                try {
                    val result = ArrayList<MyWebtoonTitle>()

                    // Each favorite is converted on its own, so one that throws is skipped rather
                    // than failing the whole list.
                    favoriteTitles.forEach { favoriteTitle ->
                        runCatching {
                            MyWebtoonTitleFactory.createFavorite(favoriteTitle, findLatestEpisode(favoriteTitle))
                        }.getOrNull()?.let { result.add(it) }
                    }

                    buildMyWebtoonTitles(result)
                } catch (e: Exception) {
                    AppLogger.report(e)

                    emptyList()
                }
            }

            // Runs back on the view model scope's main dispatcher, so setting value directly is
            // allowed; the result is copied into a new ArrayList to match the LiveData type.
            getMyWebtoonTitles().value = ArrayList(myWebtoonTitles)
        }
    }
}
