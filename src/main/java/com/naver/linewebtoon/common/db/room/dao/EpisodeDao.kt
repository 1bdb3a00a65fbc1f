/*
 * Stores and queries Episode rows through RoomDaoSupport helpers, using map to build an Episode on
 * reads and values to build columns on writes. Dates pass through Converters, so readTime and
 * exposureDate are kept as text, and the since filter in countReadSince compares text. Lookups go
 * by episodeId, by title and episode number, or by those two with language code and team version
 * added. update also matches on episodeId, so that value must identify the row being changed.
 */
package com.naver.linewebtoon.common.db.room.dao

import android.content.ContentValues
import android.database.Cursor
import androidx.room.RoomDatabase
import com.naver.linewebtoon.common.db.room.Converters
import com.naver.linewebtoon.episode.list.model.Episode
import java.util.Date

/**
 * The episodes the reader opened (read state, read time, own read count).
 */
interface EpisodeDao {
    fun findByEpisodeId(episodeId: String): List<Episode>

    fun findByTitleAndEpisode(titleNo: Int, episodeNo: Int): List<Episode>

    fun findByLanguage(titleNo: Int, episodeNo: Int, languageCode: String?, teamVersion: Int): List<Episode>

    fun countRead(titleNo: Int, titleType: String): Long

    fun countReadSince(titleNo: Int, titleType: String, since: Date): Long

    fun insert(episode: Episode): Long

    fun insertAll(episodes: List<Episode>): List<Long>

    fun update(episode: Episode): Int

    fun deleteAll(): Int
}

class EpisodeDaoImpl(db: RoomDatabase) : RoomDaoSupport(db), EpisodeDao {

    private fun map(cursor: Cursor) = Episode(
        cursor.int("titleNo"), cursor.int("episodeNo"), cursor.string("titleType") ?: "",
        cursor.string("languageCode"), cursor.int("teamVersion")
    ).apply {
        // A null episodeId column keeps the value the Episode constructor gave, rather than
        // clearing it.
        episodeId = cursor.string("episodeId") ?: episodeId
        episodeTitle = cursor.string("episodeTitle")
        thumbnailImageUrl = cursor.string("thumbnailImageUrl")
        likeitCount = cursor.int("likeitCount")
        readCount = cursor.int("readCount")
        exposureDate = Converters.toDate(cursor.string("exposureDate"))
        read = cursor.bool("read")
        episodeSeq = cursor.int("episodeSeq")
        bgmDownloadUrl = cursor.string("bgmDownloadUrl")
        language = cursor.string("language")
        readTime = Converters.toDate(cursor.string("readTime"))
        userReadCount = cursor.int("userReadCount")
    }

    /**
     * Writes every column, key fields included, so the same values serve both insert and update;
     * an update therefore rewrites titleNo, episodeNo and the rest along with any changed field.
     */
    private fun values(episode: Episode) = ContentValues().apply {
        put("episodeTitle", episode.episodeTitle)
        put("thumbnailImageUrl", episode.thumbnailImageUrl)
        put("likeitCount", episode.likeitCount)
        put("readCount", episode.readCount)
        put("exposureDate", Converters.fromDate(episode.exposureDate))
        put("read", episode.read)
        put("episodeSeq", episode.episodeSeq)
        put("bgmDownloadUrl", episode.bgmDownloadUrl)
        put("language", episode.language)
        put("readTime", Converters.fromDate(episode.readTime))
        put("userReadCount", episode.userReadCount)
        put("episodeId", episode.episodeId)
        put("titleNo", episode.titleNo)
        put("episodeNo", episode.episodeNo)
        put("titleType", episode.titleType)
        put("languageCode", episode.languageCode)
        put("teamVersion", episode.teamVersion)
    }

    override fun findByEpisodeId(episodeId: String): List<Episode> =
        queryList("SELECT * FROM `Episode` WHERE `episodeId` = ?", arrayOf(episodeId), ::map)

    override fun findByTitleAndEpisode(titleNo: Int, episodeNo: Int): List<Episode> =
        queryList("SELECT * FROM `Episode` WHERE `titleNo` = ? AND `episodeNo` = ?", arrayOf(titleNo, episodeNo), ::map)

    /**
     * If languageCode is bound as null, "= ?" matches no row in SQL, not even a row with a stored
     * null, so this finds nothing.
     */
    override fun findByLanguage(titleNo: Int, episodeNo: Int, languageCode: String?, teamVersion: Int): List<Episode> =
        queryList(
            "SELECT * FROM `Episode` WHERE `titleNo` = ? AND `episodeNo` = ? AND `languageCode` = ? AND `teamVersion` = ?",
            arrayOf(titleNo, episodeNo, languageCode, teamVersion), ::map
        )

    /**
     * "read = 1" matches rows saved with read true, because ContentValues writes a Boolean that
     * SQLite stores as 1.
     */
    override fun countRead(titleNo: Int, titleType: String): Long =
        queryLong("SELECT COUNT(*) FROM `Episode` WHERE `titleNo` = ? AND `titleType` = ? AND `read` = 1", arrayOf(titleNo, titleType))

    /**
     * The since bound is converted by the same Converters call as the stored readTime. In the
     * fixed-width form, year, month, day and time go from largest to smallest, so text order
     * equals time order. Rows with a null readTime fail the comparison and are not counted.
     */
    override fun countReadSince(titleNo: Int, titleType: String, since: Date): Long =
        queryLong(
            "SELECT COUNT(*) FROM `Episode` WHERE `titleNo` = ? AND `titleType` = ? AND `read` = 1 AND `readTime` >= ?",
            arrayOf(titleNo, titleType, Converters.fromDate(since))
        )

    override fun insert(episode: Episode): Long = insert("Episode", values(episode))

    /**
     * The inserts run inside one inTransaction call, and the ids come back in list order.
     */
    override fun insertAll(episodes: List<Episode>): List<Long> = inTransaction { episodes.map { insert(it) } }

    /**
     * Matches on episodeId alone. An episode whose episodeId is not stored changes no row.
     */
    override fun update(episode: Episode): Int =
        update("Episode", values(episode), "`episodeId` = ?", arrayOf(episode.episodeId))

    override fun deleteAll(): Int = execute("DELETE FROM `Episode`", arrayOf())
}
