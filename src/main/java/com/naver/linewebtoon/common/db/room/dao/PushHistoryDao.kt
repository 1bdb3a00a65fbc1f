/*
 * Adds and removes push history rows by message id, each with a single statement and no
 * transaction.
 */
package com.naver.linewebtoon.common.db.room.dao

import android.content.ContentValues
import androidx.room.RoomDatabase
import com.naver.linewebtoon.setting.push.model.PushHistory

/**
 * Pushes shown and not yet dismissed, by message id.
 */
interface PushHistoryDao {
    fun insert(history: PushHistory): Long

    fun delete(id: String): Int
}

class PushHistoryDaoImpl(db: RoomDatabase) : RoomDaoSupport(db), PushHistoryDao {

    override fun insert(history: PushHistory): Long = insert("PushHistory", ContentValues().apply {
        put("id", history.id)
        put("time", history.time)
    })

    /**
     * Returns how many rows were removed, 0 when no row has that id.
     */
    override fun delete(id: String): Int = execute("DELETE FROM `PushHistory` WHERE `id` = ?", arrayOf(id))
}
