/*
 * Gives the DAO implementations shared helpers over one RoomDatabase: queries map each cursor row
 * through a lambda, statements bind arguments by position, and inTransaction wraps batches so they
 * commit or roll back as a whole. The Cursor extensions read columns by name and give 0 or null
 * for columns the query did not return.
 */
package com.naver.linewebtoon.common.db.room.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery

/**
 * What the DAO implementations share (Room would generate them; here they are written out): raw
 * queries mapped row by row, inserts of ContentValues, all with bound arguments.
 */
abstract class RoomDaoSupport(protected val db: RoomDatabase) {

    /**
     * The cursor is closed by use even when map throws; the list is sized from the row count up
     * front.
     */
    protected fun <T> queryList(sql: String, args: Array<Any?>, map: (Cursor) -> T): List<T> =
        db.query(SimpleSQLiteQuery(sql, args)).use { cursor ->
            val list = ArrayList<T>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(map(cursor))
            }
            list
        }

    /**
     * Reads the first column of the first row, 0 when the query returns no rows.
     */
    protected fun queryLong(sql: String, args: Array<Any?>): Long =
        db.query(SimpleSQLiteQuery(sql, args)).use { cursor -> if (cursor.moveToFirst()) cursor.getLong(0) else 0L }

    protected fun execute(sql: String, args: Array<Any?>): Int {
        val statement = db.compileStatement(sql)
        return statement.use {
            // Arguments bind to 1-based positions: arrayOf(7, "en", 1000L) binds 7 and 1000 as
            // integers at 1 and 3 and "en" as text at 2.
            args.forEachIndexed { index, arg -> bind(statement, index + 1, arg) }
            statement.executeUpdateDelete()
        }
    }

    private fun bind(statement: androidx.sqlite.db.SupportSQLiteStatement, index: Int, arg: Any?) {
        // Types not listed, such as Float, are bound as text through toString; true and false
        // become 1 and 0.
        when (arg) {
            null -> statement.bindNull(index)
            is String -> statement.bindString(index, arg)
            is Int -> statement.bindLong(index, arg.toLong())
            is Long -> statement.bindLong(index, arg)
            is Boolean -> statement.bindLong(index, if (arg) 1L else 0L)
            is Double -> statement.bindDouble(index, arg)
            else -> statement.bindString(index, arg.toString())
        }
    }

    /**
     * Inserts one row; the row id, or -1 when it was ignored.
     */
    protected fun insert(table: String, values: ContentValues, conflict: Int = SQLiteDatabase.CONFLICT_REPLACE): Long =
        db.openHelper.writableDatabase.insert(table, conflict, values)

    protected fun update(table: String, values: ContentValues, where: String, args: Array<Any?>): Int =
        db.openHelper.writableDatabase.update(table, SQLiteDatabase.CONFLICT_REPLACE, values, where, args)

    protected fun <T> inTransaction(block: () -> T): T {
        db.beginTransaction()
        try {
            // If block throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls the work back; the exception still propagates.
            val result = block()
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    protected fun Cursor.string(column: String): String? = getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }

    /**
     * A column the query did not return reads as 0 rather than failing; bool builds on this, so
     * such a column reads false.
     */
    protected fun Cursor.int(column: String): Int = getColumnIndex(column).let { if (it < 0) 0 else getInt(it) }

    protected fun Cursor.long(column: String): Long = getColumnIndex(column).let { if (it < 0) 0L else getLong(it) }

    protected fun Cursor.nullableLong(column: String): Long? =
        getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getLong(it) }

    protected fun Cursor.bool(column: String): Boolean = int(column) != 0
}
