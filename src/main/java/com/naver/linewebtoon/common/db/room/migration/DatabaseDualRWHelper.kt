/*
 * Serves download, read-episode, genre and age-grade data during the move from ORMLite to Room.
 * Download calls convert between the Room models and their ORMLite counterparts at the border and
 * query the ORMLite DAOs held by the helper, most of them skipping rows flagged deleted; the other
 * calls forward to the DAOs of the AppDatabase singleton. Most queries are wrapped in Single or
 * Observable, so they run when subscribed, while saves, updates, deletes and counts run at once on
 * the calling thread.
 */
package com.naver.linewebtoon.common.db.room.migration

import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.AppDatabase
import com.naver.linewebtoon.download.model.DownloadEpisode
import com.naver.linewebtoon.download.model.DownloadEpisodeOld
import com.naver.linewebtoon.episode.list.model.Episode
import com.naver.linewebtoon.episode.viewer.model.BgmInfo
import com.naver.linewebtoon.episode.viewer.model.BgmInfoOld
import com.naver.linewebtoon.episode.viewer.model.ImageInfo
import com.naver.linewebtoon.episode.viewer.model.ImageInfoOld
import com.naver.linewebtoon.title.genre.model.Genre
import com.naver.linewebtoon.title.model.AgeGradeTitle
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date

/**
 * Reads and writes of the two databases while data moves from ORMLite to Room (RoomMigrationHelper
 * copies it): downloads (episodes, their images and BGM) stay in the ORMLite tables and are handed
 * out as the Room models; read episodes, genres and age-grade titles live in Room.
 */
object DatabaseDualRWHelper {

    /**
     * File status values in the download table: markDeleteTargets moves rows from
     * FILE_STATUS_NORMAL to FILE_STATUS_DELETE_TARGET, and queryDeleteTargets reads the marked
     * ones back.
     */
    const val FILE_STATUS_NORMAL = 0
    const val FILE_STATUS_DELETE_TARGET = 1

    // ---- downloads (ORMLite) ----

    object DownloadEpisodeDao {

        /**
         * Stores the download; the stored row, or null when it could not be stored.
         */
        @JvmStatic
        fun save(helper: OrmLiteOpenHelper, episode: DownloadEpisode): DownloadEpisode? {
            // The ORMLite DAO stores the ORMLite model, so the episode is converted first.
            val old = episode.convertToOrmModel()
            // createOrUpdate inserts the row, or updates it when one with the same id exists.
            helper.downloadEpisodeDao.createOrUpdate(old)
            // Reading the row back by id returns it as stored; null if the lookup finds nothing.
            return helper.downloadEpisodeDao.queryForId(old.id)?.convertToRoomModel()
        }

        /**
         * Updates the row with the episode's id; returns the number of rows changed, 0 when none
         * has that id.
         */
        @JvmStatic
        fun update(helper: OrmLiteOpenHelper, episode: DownloadEpisode): Int =
            helper.downloadEpisodeDao.update(episode.convertToOrmModel())

        @JvmStatic
        fun queryByKey(helper: OrmLiteOpenHelper, key: String): Single<List<DownloadEpisode>> = Single.fromCallable {
            // Only a row with this id that is not flagged deleted; the list is empty when there is
            // none.
            helper.downloadEpisodeDao.queryBuilder().where()
                .eq(DownloadEpisodeOld.COLUMN_ID, key).and().eq(DownloadEpisodeOld.COLUMN_DELETED, false)
                .query().map { it.convertToRoomModel() }
        }

        /**
         * The downloaded episode before the given one.
         */
        @JvmStatic
        fun queryByTitleAndEpisode(helper: OrmLiteOpenHelper, titleNo: Int, episodeNo: Int): Single<List<DownloadEpisode>> =
            Single.fromCallable {
                // Descending by episode number, first row, under the given number: with downloads
                // 3, 5 and 8, episode 8 gives [5] and episode 3 gives an empty list.
                helper.downloadEpisodeDao.queryBuilder()
                    .orderBy(DownloadEpisodeOld.COLUMN_EPISODE_NO, false).limit(1L).where()
                    .eq(DownloadEpisodeOld.COLUMN_TITLE_NO, titleNo).and()
                    .lt(DownloadEpisodeOld.COLUMN_EPISODE_NO, episodeNo).and()
                    .eq(DownloadEpisodeOld.COLUMN_DELETED, false)
                    .query().map { it.convertToRoomModel() }
            }

        /**
         * The downloaded episode after the given one.
         */
        @JvmStatic
        fun queryByTitleAndEpisodeNo(helper: OrmLiteOpenHelper, titleNo: Int, episodeNo: Int): Single<List<DownloadEpisode>> =
            Single.fromCallable {
                // Ascending and above the given number: with downloads 3, 5 and 8, episode 3 gives
                // [5] and episode 8 gives an empty list.
                helper.downloadEpisodeDao.queryBuilder()
                    .orderBy(DownloadEpisodeOld.COLUMN_EPISODE_NO, true).limit(1L).where()
                    .eq(DownloadEpisodeOld.COLUMN_TITLE_NO, titleNo).and()
                    .gt(DownloadEpisodeOld.COLUMN_EPISODE_NO, episodeNo).and()
                    .eq(DownloadEpisodeOld.COLUMN_DELETED, false)
                    .query().map { it.convertToRoomModel() }
            }

        /**
         * Downloads made before the given time are marked for deletion (their rights expired).
         */
        @JvmStatic
        fun markDeleteTargets(helper: OrmLiteOpenHelper, markTime: Date): Int {
            val update = helper.downloadEpisodeDao.updateBuilder()
            update.updateColumnValue(DownloadEpisodeOld.COLUMN_FILE_STATUS, FILE_STATUS_DELETE_TARGET)
            // Only rows still at FILE_STATUS_NORMAL change, so a row marked before is not counted
            // again; with downloads on the 1st, 2nd and 5th and markTime the 3rd, the first two
            // are marked and 2 is returned.
            update.where().lt(DownloadEpisodeOld.COLUMN_DOWNLOAD_DATE, markTime).and()
                .eq(DownloadEpisodeOld.COLUMN_FILE_STATUS, FILE_STATUS_NORMAL)
            return update.update()
        }

        @JvmStatic
        fun queryDeleteTargets(helper: OrmLiteOpenHelper): Single<List<DownloadEpisode>> = Single.fromCallable {
            // Returns every marked row, whether or not it is flagged deleted.
            helper.downloadEpisodeDao.queryForEq(DownloadEpisodeOld.COLUMN_FILE_STATUS, FILE_STATUS_DELETE_TARGET)
                .map { it.convertToRoomModel() }
        }
    }

    object DualRWDownloadEpisodeDao {

        /**
         * The downloads kept (not deleted) in the given content language, newest first.
         */
        @JvmStatic
        fun findByLanguage(helper: OrmLiteOpenHelper, language: String): Single<List<DownloadEpisode>> = Single.fromCallable {
            helper.downloadEpisodeDao.queryBuilder()
                .orderBy(DownloadEpisodeOld.COLUMN_DOWNLOAD_DATE, false).where()
                .eq(DownloadEpisodeOld.COLUMN_CONTENT_LANGUAGE, language).and()
                .eq(DownloadEpisodeOld.COLUMN_DELETED, false)
                .query().map { it.convertToRoomModel() }
        }
    }

    object ImageInfoDao {

        @JvmStatic
        fun saveAll(helper: OrmLiteOpenHelper, images: List<ImageInfo>?, episode: DownloadEpisode) {
            // The episode is converted once, so every image row is created against the same
            // ORMLite episode.
            val old = episode.convertToOrmModel()
            // A null list stores nothing; each image is inserted with create, one new row per
            // item.
            images?.forEach { helper.imageInfoDao.create(it.convertToOrmModel(old)) }
        }

        @JvmStatic
        fun queryByEpisodeId(helper: OrmLiteOpenHelper, episodeId: String): Single<List<ImageInfo>> = Single.fromCallable {
            // Ascending sort order, so the images come back lowest sort order first.
            helper.imageInfoDao.queryBuilder().orderBy(ImageInfoOld.COLUMN_SORT_ORDER, true).where()
                .eq(ImageInfoOld.COLUMN_EPISODE_ID, episodeId)
                .query().map { it.convertToRoomModel() }
        }

        @JvmStatic
        fun deleteByEpisodeId(helper: OrmLiteOpenHelper, episodeId: String): Int {
            val delete = helper.imageInfoDao.deleteBuilder()
            // Removes every image row of the episode; returns how many rows went.
            delete.where().eq(ImageInfoOld.COLUMN_EPISODE_ID, episodeId)
            return delete.delete()
        }
    }

    object BgmInfoDao {

        @JvmStatic
        fun saveAll(helper: OrmLiteOpenHelper, bgms: List<BgmInfo>?, episode: DownloadEpisode) {
            val old = episode.convertToOrmModel()
            // As with images: a null list stores nothing, and each BGM entry becomes a new row
            // linked to the converted episode.
            bgms?.forEach { helper.bgmInfoDao.create(it.convertToOrmModel(old)) }
        }

        @JvmStatic
        fun queryByEpisodeId(helper: OrmLiteOpenHelper, episodeId: String): Single<List<BgmInfo>> = Single.fromCallable {
            // No ordering is set here, unlike the images, so rows come back in whatever order the
            // database gives.
            helper.bgmInfoDao.queryForEq(BgmInfoOld.COLUMN_EPISODE_ID, episodeId).map { it.convertToRoomModel() }
        }

        @JvmStatic
        fun deleteByEpisodeId(helper: OrmLiteOpenHelper, episodeId: String): Int {
            val delete = helper.bgmInfoDao.deleteBuilder()
            delete.where().eq(BgmInfoOld.COLUMN_EPISODE_ID, episodeId)
            return delete.delete()
        }
    }

    // ---- read episodes, genres, age-grade titles (Room) ----

    object Episodes {

        @JvmStatic
        fun findByEpisodeId(helper: OrmLiteOpenHelper, episodeId: String): Single<List<Episode>> =
            Single.fromCallable { AppDatabase.getInstance().episodeDao().findByEpisodeId(episodeId) }

        /**
         * The row id of the stored episode.
         */
        @JvmStatic
        fun insert(helper: OrmLiteOpenHelper, episode: Episode): Long = AppDatabase.getInstance().episodeDao().insert(episode)

        /**
         * Unlike the finds, insert, update and the counts run right away on the calling thread,
         * not on subscribe.
         */
        @JvmStatic
        fun update(helper: OrmLiteOpenHelper, episode: Episode): Int = AppDatabase.getInstance().episodeDao().update(episode)

        @JvmStatic
        fun countRead(helper: OrmLiteOpenHelper, titleNo: Int, titleType: String): Long =
            AppDatabase.getInstance().episodeDao().countRead(titleNo, titleType)

        @JvmStatic
        fun countReadSince(helper: OrmLiteOpenHelper, titleNo: Int, titleType: String, since: Date): Long =
            AppDatabase.getInstance().episodeDao().countReadSince(titleNo, titleType, since)
    }

    /**
     * Read episodes by title and episode number, from Room, when the Single is subscribed.
     */
    @JvmStatic
    fun findEpisodes(connectionSource: OrmLiteOpenHelper, titleNo: Int, episodeNo: Int): Single<List<Episode>> =
        Single.fromCallable { AppDatabase.getInstance().episodeDao().findByTitleAndEpisode(titleNo, episodeNo) }

    /**
     * Narrows the lookup by language code and team version; a null language code is passed on as
     * it is.
     */
    @JvmStatic
    fun findEpisodesByLanguage(
        connectionSource: OrmLiteOpenHelper, titleNo: Int, episodeNo: Int, languageCode: String?, teamVersion: Int
    ): Single<List<Episode>> = Single.fromCallable {
        AppDatabase.getInstance().episodeDao().findByLanguage(titleNo, episodeNo, languageCode, teamVersion)
    }

    @JvmStatic
    fun findEpisodesByKey(connectionSource: OrmLiteOpenHelper, episodeKey: String): Single<List<Episode>> =
        Single.fromCallable { AppDatabase.getInstance().episodeDao().findByEpisodeId(episodeKey) }

    object DualRWAgeGradeDao {

        /**
         * Saves through Room's age-grade DAO and returns what its save returns, at once on the
         * calling thread.
         */
        @JvmStatic
        fun save(helper: OrmLiteOpenHelper, ageGradeTitle: AgeGradeTitle): Long =
            AppDatabase.getInstance().ageGradeTitleDao().save(ageGradeTitle)

        @JvmStatic
        fun findByTitleNos(helper: OrmLiteOpenHelper, titleNos: List<Int>): Single<List<AgeGradeTitle>> =
            Single.fromCallable { AppDatabase.getInstance().ageGradeTitleDao().findByTitleNos(titleNos) }
    }

    /**
     * A genre lookup: all genres, or the one with a code.
     */
    class GenreListRequest private constructor(private val code: String?) {

        /**
         * A null code lists every genre in index order; otherwise the genres with that code.
         */
        fun execute(): List<Genre> {
            val dao = AppDatabase.getInstance().genreDao()
            return if (code == null) dao.findAll() else dao.findByCode(code)
        }

        /**
         * Each subscription runs execute again, so the list is read fresh every time.
         */
        fun observe(): Observable<List<Genre>> = Observable.fromCallable { execute() }

        companion object {
            /**
             * A request with no code, so it lists every genre.
             */
            @JvmStatic
            fun create(helper: OrmLiteOpenHelper): GenreListRequest = GenreListRequest(null)

            @JvmStatic
            fun genreList(helper: OrmLiteOpenHelper, code: String?): GenreListRequest = GenreListRequest(code ?: "")

            /**
             * Empties the Room genre table at once and returns how many rows were removed.
             */
            @JvmStatic
            fun deleteAll(helper: OrmLiteOpenHelper): Int = AppDatabase.getInstance().genreDao().deleteAll()
        }
    }
}
