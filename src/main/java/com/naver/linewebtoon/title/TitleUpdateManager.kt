/*
 * Pulls the full title list, the genre list and one ranking per genre from the service with
 * blocking calls, and only once all of them have arrived replaces the stored data. The OrmLite
 * tables for titles, weekday links, genre links and genre rankings are rewritten in one
 * transaction, then the Room genre table. A single instance is shared through the Holder in the
 * companion object. The lastUpdated field is written only after a full success and limits unforced
 * calls to one refresh per interval.
 */
package com.naver.linewebtoon.title

import android.content.Context
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.misc.TransactionManager
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.AppDatabase
import com.naver.linewebtoon.common.network.factory.ServiceFactory
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.title.daily.model.DayTitle
import com.naver.linewebtoon.title.genre.model.Genre
import com.naver.linewebtoon.title.genre.model.GenreTitle
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.naver.linewebtoon.webtoon.model.GenreRankTab
import com.naver.linewebtoon.webtoon.model.GenreRankTitle
import okhttp3.ResponseBody
import java.util.concurrent.Callable

/**
 * Keeps the local titles in step with the service: the Title table, the genres, the titles of
 * each weekday and genre, and the ranking of each genre.
 */
class TitleUpdateManager(private val context: Context) {

    /**
     * Time of the last fully successful update in epoch milliseconds; 0 means none yet, so the
     * first unforced call always passes the interval check.
     */
    private var lastUpdated = 0L

    /**
     * Fetches the title list, the genres and each genre's ranking, and replaces the stored ones
     * with them. Returns STATUS_UPDATED when
     * the table was rewritten, STATUS_NOT_CHANGED when a recent update is reused (only without
     * force), and STATUS_FAILED when the request or the write failed.
     */
    @Synchronized
    fun updateTitles(force: Boolean): Int {
        // UPDATE_INTERVAL_MILLIS is 600000, so an unforced call 5 minutes after a success returns
        // at once, and one 11 minutes after fetches again.
        if (!force && System.currentTimeMillis() - lastUpdated < UPDATE_INTERVAL_MILLIS) {
            return STATUS_NOT_CHANGED
        }
        val titles: List<WebtoonTitle>
        val genres: List<Genre>
        val rankings: Map<Genre, List<Int>>
        // All network work happens before any table is touched, so a failure in any request
        // returns STATUS_FAILED and leaves the stored data as it was.
        try {
            titles = WebtoonAPI.titleList(LoginManager.isLoggedIn(), TIMEOUT_SECONDS, TIMEOUT_SECONDS)
                .blockingFirst().titleList.titles
            // Jackson's path() gives a missing node instead of null, so a response without
            // genreList.genres yields an empty genre list rather than an exception.
            genres = readJson(WebtoonAPI.genreList(TIMEOUT_SECONDS, TIMEOUT_SECONDS).blockingFirst())
                .path("genreList").path("genres").map { ServiceFactory.objectMapper.treeToValue(it, Genre::class.java) }
            // Makes one blocking ranking request per genre, one after another; a failure in any of
            // them fails the whole update.
            rankings = genres.associateWith { genre ->
                readJson(WebtoonAPI.webtoonGenreRank(TIMEOUT_SECONDS, TIMEOUT_SECONDS, genre.index).blockingFirst())
                    .path("ranking").path("titleNoList").map { it.asInt() }
            }
        } catch (e: Exception) {
            return STATUS_FAILED
        }
        // OpenHelperManager counts references to the helper, which is why the finally block
        // releases it on every path after this point.
        val helper = OpenHelperManager.getHelper(context, OrmLiteOpenHelper::class.java)
        try {
            // Everything inside runs in one transaction, so a failing insert rolls back all the
            // deletes and the tables are not left half filled.
            TransactionManager.callInTransaction(helper.connectionSource, Callable {
                val dao = helper.titleDao
                // Titles are deleted first, so titles missing from the new list disappear;
                // createOrUpdate then keys on titleNo.
                dao.deleteBuilder().delete()
                titles.forEach { dao.createOrUpdate(it) }
                helper.dayTitleDao.deleteBuilder().delete()
                helper.genreTitleDao.deleteBuilder().delete()
                // A title with weekdays [MON, THU] gets two DayTitle rows; a null weekday list or
                // a null representGenre adds no row for that title.
                titles.forEach { title ->
                    title.weekday?.forEach { helper.dayTitleDao.create(DayTitle(it, title.titleNo)) }
                    title.representGenre?.let { helper.genreTitleDao.create(GenreTitle(it, title.titleNo)) }
                }
                helper.genreRankDao.deleteBuilder().delete()
                helper.genreRankTabDao.deleteBuilder().delete()
                rankings.forEach { (genre, titleNos) ->
                    helper.genreRankTabDao.create(GenreRankTab(genre.index, genre.code, genre.name, genre.iconImage, true))
                    // rank is zero-based, so the first titleNo of the list is stored with rank 1.
                    titleNos.forEachIndexed { rank, titleNo -> helper.genreRankDao.create(GenreRankTitle(titleNo, rank + 1, genre.code)) }
                }
            })
            // Runs after the OrmLite transaction has committed; an exception here still returns
            // STATUS_FAILED and leaves lastUpdated unchanged.
            AppDatabase.getInstance().genreDao().run {
                deleteAll()
                insertAll(genres)
            }
        } catch (e: Exception) {
            return STATUS_FAILED
        } finally {
            OpenHelperManager.releaseHelper()
        }
        // Set only here, after both writes succeeded, so a failed run does not delay the next
        // attempt.
        lastUpdated = System.currentTimeMillis()
        return STATUS_UPDATED
    }

    /**
     * use closes the response body after parsing, including when parsing throws.
     */
    private fun readJson(body: ResponseBody) = body.use { ServiceFactory.objectMapper.readTree(it.byteStream()) }

    /**
     * Holds the manager that TitleManager.init created; current() is null before that.
     */
    class Holder {
        /**
         * Volatile, so a manager set during start-up is seen by other threads that call current().
         */
        @Volatile
        private var manager: TitleUpdateManager? = null

        fun current(): TitleUpdateManager? = manager

        fun set(manager: TitleUpdateManager) {
            this.manager = manager
        }
    }

    companion object {
        /**
         * Return codes of updateTitles.
         */
        const val STATUS_FAILED = 0
        const val STATUS_UPDATED = 1
        const val STATUS_NOT_CHANGED = 2

        /**
         * Passed for both timeout arguments of each request.
         */
        private const val TIMEOUT_SECONDS = 10L
        private const val UPDATE_INTERVAL_MILLIS = 10 * 60 * 1000L

        @JvmField
        val instance = Holder()
    }
}
