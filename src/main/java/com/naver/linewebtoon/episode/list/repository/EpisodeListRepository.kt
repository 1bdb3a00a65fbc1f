/*
 * Wraps the episode list screens' data sources behind one class: server calls hand back the
 * network layer's Observables as they are or mapped, while reads of the Room and OrmLite databases
 * are wrapped in Observable.fromCallable on the io scheduler, so each query runs on subscription
 * and off the calling thread. Read-state and downloaded queries go through queryReadEpisodeNos,
 * and OrmLite access goes through withOrmHelper. The class has no fields of its own, so one
 * instance can serve any number of screens.
 */
package com.naver.linewebtoon.episode.list.repository

import androidx.sqlite.db.SimpleSQLiteQuery
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.config.ApiConfig.ApiEnvironment
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.AppDatabase
import com.naver.linewebtoon.common.network.service.TranslationApi
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.episode.challenge.model.ChallengeTitleResult
import com.naver.linewebtoon.episode.list.model.ChallengeEpisodeListResult
import com.naver.linewebtoon.episode.list.model.EpisodeListResult
import com.naver.linewebtoon.episode.list.model.MyStarScore
import com.naver.linewebtoon.episode.list.model.RealtimeDataResult
import com.naver.linewebtoon.episode.list.model.RetentionTitleInfo
import com.naver.linewebtoon.episode.list.model.TranslatedEpisodeResult
import com.naver.linewebtoon.episode.list.model.TranslatedTitleDetail
import com.naver.linewebtoon.episode.purchase.model.DailyPassInfo
import com.naver.linewebtoon.episode.purchase.model.PreviewProductListResult
import com.naver.linewebtoon.episode.purchase.model.ProductRightList
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.title.genre.model.Genre
import com.naver.linewebtoon.title.model.WebtoonTitle
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Data of the episode list screens: the server's title, episode, product and score requests, and
 * the reader's local read state (Room Episode rows) and recent episode (OrmLite RecentEpisode).
 */
class EpisodeListRepository {

    /**
     * Passes the current login state and TIMEOUT_SECONDS for both time-out arguments, then maps
     * the answer down to its titleInfo.
     */
    fun getWebtoonTitle(titleNo: Int): Observable<WebtoonTitle> =
        WebtoonAPI.titleInfo(titleNo, LoginManager.isLoggedIn(), TIMEOUT_SECONDS, TIMEOUT_SECONDS)
            .map { it.titleInfo }

    fun getEpisodeList(titleNo: Int, startIndex: Int, pageSize: Int): Observable<EpisodeListResult> =
        WebtoonAPI.episodeList(titleNo, startIndex, pageSize)

    fun getChallengeTitleInfo(titleNo: Int): Observable<ChallengeTitleResult> =
        WebtoonAPI.challengeTitleInfo(titleNo)

    fun getChallengeEpisodeList(titleNo: Int, startIndex: Int, pageSize: Int): Observable<ChallengeEpisodeListResult> =
        WebtoonAPI.challengeEpisodeList(titleNo, startIndex, pageSize)

    /**
     * Uses the webtoon realtime request; getRealtimeData below, whose name differs only in case,
     * uses the challenge request, so the two are not interchangeable.
     */
    fun getRealTimeData(titleNo: Int): Observable<RealtimeDataResult> =
        WebtoonAPI.episodeListRealtime(titleNo)

    fun getRealtimeData(titleNo: Int): Observable<RealtimeDataResult> =
        WebtoonAPI.challengeEpisodeListRealtime(titleNo)

    fun getPreviewProductList(titleNo: Int): Observable<PreviewProductListResult> =
        WebtoonAPI.previewProductList(titleNo)

    fun getProductRightList(titleNo: Int): Observable<ProductRightList> =
        WebtoonAPI.productRightList(titleNo)

    fun dailyPassInfo(titleNo: Int): Observable<DailyPassInfo> = WebtoonAPI.dailyPassInfo(titleNo)

    fun getRetentionTitleInfo(titleNo: Int): Observable<RetentionTitleInfo> =
        WebtoonAPI.getRetentionTitleInfo(titleNo)

    fun getMyStarScore(titleNo: Int): Observable<MyStarScore> = WebtoonAPI.getMyStarScore(titleNo)

    /**
     * Sends the reader's score and gives the title's new average.
     */
    fun setStarScore(titleNo: Int, score: Int): Observable<Float> = WebtoonAPI.setStarScore(titleNo, score)

    fun getTranslatedTitle(
        titleNo: Int, languageCode: String?, teamVersion: Int, apiEnv: ApiEnvironment
    ): Observable<TranslatedTitleDetail> =
        TranslationApi.getTranslatedTitleInfo(titleNo, languageCode, teamVersion, apiEnv)

    /**
     * Every page is PAGE_SIZE long from startIndex; callers pick startIndex, and
     * getRealTimeEpisodes aligns it to a page start first.
     */
    fun getTranslatedEpisodes(
        titleNo: Int, languageCode: String?, teamVersion: Int, startIndex: Int, apiEnv: ApiEnvironment
    ): Observable<TranslatedEpisodeResult> =
        TranslationApi.getTranslatedEpisodes(titleNo, languageCode, teamVersion, startIndex, PAGE_SIZE, apiEnv)

    /**
     * The page that holds the given position, fetched again so counts and states are current.
     */
    fun getRealTimeEpisodes(
        titleNo: Int, languageCode: String?, teamVersion: Int, position: Int, apiEnv: ApiEnvironment
    ): Observable<TranslatedEpisodeResult> =
        getTranslatedEpisodes(titleNo, languageCode, teamVersion, Math.max(0, position) / PAGE_SIZE * PAGE_SIZE, apiEnv)

    /**
     * Keeps the new average on the stored title, so lists read from the database show it.
     */
    fun saveStarScore(titleNo: Int, starScoreAverage: Float) {
        // OrmLite's UpdateBuilder changes only the starScoreAverage column; a titleNo with no
        // stored row updates zero rows and raises no error.
        withOrmHelper { helper ->
            helper.titleDao.updateBuilder().apply {
                // The Float average is widened to Double for the column value.
                updateColumnValue(STAR_SCORE_AVERAGE_COLUMN, starScoreAverage.toDouble())
                where().idEq(titleNo)
            }.update()
        }
    }

    fun getGenre(code: String?): Genre? {
        // A null code returns null without touching the database.
        code ?: return null
        // Runs synchronously on the caller's thread, unlike the Observable-returning reads in this
        // class.
        return AppDatabase.getInstance()
            .query(SimpleSQLiteQuery("SELECT code, `index`, name, color, iconImage FROM Genre WHERE code = ?", arrayOf(code)))
            .use { cursor ->
                if (!cursor.moveToFirst()) {
                    // No row for the code gives null; use closes the cursor on both paths.
                    null
                } else {
                    Genre().apply {
                        // Columns are read by their position in the SELECT list, so that list and
                        // these indexes must change together; a NULL code column becomes an empty
                        // string.
                        this.code = cursor.getString(0) ?: ""
                        index = cursor.getInt(1)
                        name = cursor.getString(2)
                        color = cursor.getString(3)
                        iconImage = cursor.getString(4)
                    }
                }
            }
    }

    /**
     * Episode numbers of the title that the reader has read on this device.
     */
    fun getReadEpisodeList(titleNo: Int, titleType: String): Observable<List<Int>> =
        queryReadEpisodeNos(
            "SELECT episodeNo FROM Episode WHERE titleNo = ? AND titleType = ? AND read = 1",
            arrayOf(titleNo, titleType)
        )

    /**
     * Same query and result as getReadEpisodeList, reachable under a second name.
     */
    fun getReadEpisodeNoList(titleNo: Int, titleType: String): Observable<List<Int>> =
        getReadEpisodeList(titleNo, titleType)

    /**
     * A null languageCode is bound as empty text, so it matches rows stored with empty text and
     * never rows whose languageCode is NULL, since SQL equality never matches NULL.
     */
    fun getReadEpisodeNoList(titleNo: Int, titleType: String, languageCode: String?, teamVersion: Int): Observable<List<Int>> =
        queryReadEpisodeNos(
            "SELECT episodeNo FROM Episode WHERE titleNo = ? AND titleType = ? AND languageCode = ? AND teamVersion = ? AND read = 1",
            arrayOf(titleNo, titleType, languageCode.orEmpty(), teamVersion)
        )

    /**
     * The last episode read of the title. A title never read gives an empty RecentEpisode
     * (episodeNo 0), so that callers zipping it still get their other results.
     */
    fun getRecentEpisode(
        titleNo: Int, languageCode: String? = null, teamVersion: Int = 0, titleType: String
    ): Observable<RecentEpisode> = Observable.fromCallable {
        // queryForId gives null for a missing id; a stored row whose titleType is null matches any
        // requested type, one with another type is dropped, and both a miss and a drop fall back
        // to a new RecentEpisode.
        withOrmHelper { helper ->
            helper.recentEpisodeDao.queryForId(RecentEpisode.generateId(titleNo, languageCode, teamVersion))
                ?.takeIf { it.titleType == null || it.titleType == titleType }
        } ?: RecentEpisode()
    }.subscribeOn(Schedulers.io())

    /**
     * Like getRecentEpisode, but emits nothing for a title never read.
     */
    fun getRecentReadEpisode(
        titleNo: Int, languageCode: String?, teamVersion: Int, titleType: String
    ): Observable<RecentEpisode> =
        getRecentEpisode(titleNo, languageCode, teamVersion, titleType).filter { it.episodeNo != 0 }

    /**
     * Episode numbers of the title that are downloaded on this device and not deleted.
     */
    fun getDownloadedEpisodeNoList(titleNo: Int): Observable<List<Int>> =
        queryReadEpisodeNos("SELECT episodeNo FROM DownloadEpisode WHERE titleNo = ? AND deleted = 0", arrayOf(titleNo))

    /**
     * Shared by the read and downloaded queries: it collects column 0 of each row as an Int, and
     * an empty result still emits an empty list, so callers combining it with other streams are
     * not left waiting.
     */
    private fun queryReadEpisodeNos(sql: String, args: Array<Any>): Observable<List<Int>> =
        Observable.fromCallable {
            // fromCallable defers the query until subscription, and subscribeOn below moves it to
            // the io scheduler.
            AppDatabase.getInstance().query(SimpleSQLiteQuery(sql, args)).use { cursor ->
                val list = ArrayList<Int>(cursor.count)
                while (cursor.moveToNext()) {
                    list.add(cursor.getInt(0))
                }
                // The cast only fixes the static type that fromCallable infers.
                list as List<Int>
            }
        }.subscribeOn(Schedulers.io())

    /**
     * Each call takes the shared helper and releases it in finally, so OpenHelperManager's count
     * stays balanced even when block throws; block must not keep the helper after it returns.
     */
    private fun <R> withOrmHelper(block: (OrmLiteOpenHelper) -> R): R {
        val helper = OpenHelperManager.getHelper(
            LineWebtoonApplication.applicationContextHolder.context,
            OrmLiteOpenHelper::class.java
        )
        try {
            return block(helper)
        } finally {
            OpenHelperManager.releaseHelper()
        }
    }

    companion object {
        /**
         * Translated pages are fetched 30 at a time; getRealTimeEpisodes aligns a position to a
         * page start, e.g. position 65 gives 65 / 30 * 30 = 60, and -5 is raised to 0 first,
         * giving 0.
         */
        private const val PAGE_SIZE = 30
        /**
         * Used only by getWebtoonTitle.
         */
        private const val TIMEOUT_SECONDS = 10L
        /**
         * Column name handed to OrmLite's update builder; it has to match the stored title table's
         * column.
         */
        private const val STAR_SCORE_AVERAGE_COLUMN = "starScoreAverage"
    }
}
