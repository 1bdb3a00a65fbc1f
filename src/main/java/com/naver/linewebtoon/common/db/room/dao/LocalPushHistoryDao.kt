/*
 * Stores local push histories in a batch through RoomDaoSupport and clears the table.
 */
package com.naver.linewebtoon.common.db.room.dao

import android.content.ContentValues
import androidx.room.RoomDatabase
import com.naver.linewebtoon.common.db.room.Converters
import com.naver.linewebtoon.setting.push.local.model.LocalPushHistory

/**
 * When a local push was last registered for a title.
 */
interface LocalPushHistoryDao {
    fun insertAll(histories: List<LocalPushHistory>): List<Long>

    fun deleteAll(): Int
}

class LocalPushHistoryDaoImpl(db: RoomDatabase) : RoomDaoSupport(db), LocalPushHistoryDao {

    /**
     * One transaction covers the whole list, so an exception leaves none of its rows stored; the
     * row ids come back in list order.
     */
    override fun insertAll(histories: List<LocalPushHistory>): List<Long> = inTransaction {
        histories.map { history ->
            insert("LocalPushHistory", ContentValues().apply {
                // ContentValues has no Date type, so the date goes in as Converters.fromDate gives
                // it.
                put("registerDate", Converters.fromDate(history.registerDate))
                put("titleNo", history.titleNo)
            })
        }
    }

    override fun deleteAll(): Int = execute("DELETE FROM `LocalPushHistory`", arrayOf())
}
