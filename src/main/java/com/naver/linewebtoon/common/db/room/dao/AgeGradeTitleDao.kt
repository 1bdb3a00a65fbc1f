/*
 * Declares and implements access to the AgeGradeTitle table on top of the query, insert and
 * execute helpers of RoomDaoSupport. Lookups bind one placeholder per title number. save writes
 * the three columns, and insertAll runs its saves inside one transaction, returning the row ids in
 * list order.
 */
package com.naver.linewebtoon.common.db.room.dao

import android.content.ContentValues
import androidx.room.RoomDatabase
import com.naver.linewebtoon.title.model.AgeGradeTitle

/**
 * Titles whose age-grade warning was shown.
 */
interface AgeGradeTitleDao {
    fun findByTitleNos(titleNos: List<Int>): List<AgeGradeTitle>

    fun save(ageGradeTitle: AgeGradeTitle): Long

    fun insertAll(ageGradeTitles: List<AgeGradeTitle>): List<Long>

    fun deleteAll(): Int
}

class AgeGradeTitleDaoImpl(db: RoomDatabase) : RoomDaoSupport(db), AgeGradeTitleDao {

    override fun findByTitleNos(titleNos: List<Int>): List<AgeGradeTitle> {
        // An empty list returns early because "IN ()" with no placeholders is not valid SQL.
        if (titleNos.isEmpty()) return emptyList()
        // One "?" per number: [3, 7, 9] gives "?,?,?", so the numbers are bound as values instead
        // of being spliced into the statement.
        val placeholders = titleNos.joinToString(",") { "?" }
        return queryList("SELECT * FROM `AgeGradeTitle` WHERE `titleNo` IN ($placeholders)", titleNos.toTypedArray()) {
            AgeGradeTitle(it.int("titleNo"), it.string("titleType")).apply { warningExposure = it.bool("warningExposure") }
        }
    }

    override fun save(ageGradeTitle: AgeGradeTitle): Long = insert("AgeGradeTitle", ContentValues().apply {
        put("warningExposure", ageGradeTitle.warningExposure)
        put("titleNo", ageGradeTitle.titleNo)
        put("titleType", ageGradeTitle.titleType)
    })

    override fun insertAll(ageGradeTitles: List<AgeGradeTitle>): List<Long> = inTransaction { ageGradeTitles.map { save(it) } }

    override fun deleteAll(): Int = execute("DELETE FROM `AgeGradeTitle`", arrayOf())
}
