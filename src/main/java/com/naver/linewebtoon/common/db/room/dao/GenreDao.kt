/*
 * Reads and writes the Genre table with hand-written SQL on top of RoomDaoSupport: rows are mapped
 * field by field into Genre, and a batch insert runs as one transaction.
 */
package com.naver.linewebtoon.common.db.room.dao

import android.content.ContentValues
import androidx.room.RoomDatabase
import com.naver.linewebtoon.title.genre.model.Genre

interface GenreDao {
    fun findAll(): List<Genre>

    fun findByCode(code: String): List<Genre>

    /**
     * The row ids of the inserted genres (a genre with an existing code replaces it).
     */
    fun insertAll(genres: List<Genre>): List<Long>

    fun deleteAll(): Int
}

class GenreDaoImpl(db: RoomDatabase) : RoomDaoSupport(db), GenreDao {

    /**
     * Builds a Genre from the current row; a missing or NULL code becomes an empty string, while
     * the other text columns stay null.
     */
    private fun map(cursor: android.database.Cursor) = Genre().apply {
        code = cursor.string("code") ?: ""
        index = cursor.int("index")
        name = cursor.string("name")
        color = cursor.string("color")
        iconImage = cursor.string("iconImage")
    }

    /**
     * Backticks quote `index`, an SQL keyword, here and in insertAll.
     */
    override fun findAll(): List<Genre> = queryList("SELECT * FROM `Genre` ORDER BY `index`", arrayOf(), ::map)

    override fun findByCode(code: String): List<Genre> =
        queryList("SELECT * FROM `Genre` WHERE `code` = ?", arrayOf(code), ::map)

    /**
     * All the inserts share one transaction, so an exception partway rolls back the genres already
     * inserted in this call.
     */
    override fun insertAll(genres: List<Genre>): List<Long> = inTransaction {
        genres.map { genre ->
            insert("Genre", ContentValues().apply {
                put("code", genre.code)
                put("`index`", genre.index)
                put("name", genre.name)
                put("color", genre.color)
                put("iconImage", genre.iconImage)
            })
        }
    }

    override fun deleteAll(): Int = execute("DELETE FROM `Genre`", arrayOf())
}
