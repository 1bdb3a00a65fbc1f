/*
 * Keeps reward-ad episode rows: an insert that skips conflicting rows, and deletes by title,
 * language and earning time or of the whole table.
 */
package com.naver.linewebtoon.common.db.room.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.naver.linewebtoon.episode.reward.model.ReadRewardEpisode

/**
 * Episodes opened by watching a reward ad, kept for the days the reward lasts.
 */
interface ReadRewardDao {
    fun insertIgnore(episode: ReadRewardEpisode): Long

    /**
     * Deletes the title's rewards in the language earned before the given time.
     */
    fun deleteOldItem(titleNo: Int, contentLanguage: String?, earnedBeforeMillis: Long): Int

    fun deleteAll(): Int
}

class ReadRewardDaoImpl(db: RoomDatabase) : RoomDaoSupport(db), ReadRewardDao {

    /**
     * With CONFLICT_IGNORE a row that breaks a constraint is skipped and -1 comes back, so the
     * stored row keeps its earlier time.
     */
    override fun insertIgnore(episode: ReadRewardEpisode): Long = insert("ReadRewardEpisode", ContentValues().apply {
        // An id of 0 is not written, so the table assigns the row id instead of storing 0.
        if (episode.id != 0) put("id", episode.id)
        put("titleNo", episode.titleNo)
        put("episodeNo", episode.episodeNo)
        put("earnedTimeMillis", episode.earnedTimeMillis)
        put("contentLanguage", episode.contentLanguage)
    }, SQLiteDatabase.CONFLICT_IGNORE)

    /**
     * The cutoff is strict: with earnedBeforeMillis 1000, a row earned at 999 goes and one at 1000
     * stays; a null language binds NULL, which `=` matches with no row.
     */
    override fun deleteOldItem(titleNo: Int, contentLanguage: String?, earnedBeforeMillis: Long): Int = execute(
        "DELETE FROM `ReadRewardEpisode` WHERE `titleNo` = ? AND `contentLanguage` = ? AND `earnedTimeMillis` < ?",
        arrayOf(titleNo, contentLanguage, earnedBeforeMillis)
    )

    override fun deleteAll(): Int = execute("DELETE FROM `ReadRewardEpisode`", arrayOf())
}
