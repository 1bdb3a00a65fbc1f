/*
 * Room type converters that turn Date values into text and back through DateParser. The DAOs use
 * them to store dates in text columns and to compare them there.
 */
package com.naver.linewebtoon.common.db.room

import androidx.room.TypeConverter
import com.naver.linewebtoon.common.util.DateParser
import java.util.Date

/**
 * Dates are stored as TEXT, "yyyy-MM-dd HH:mm:ss".
 */
object Converters {

    @JvmStatic
    @TypeConverter
    fun fromDate(date: Date?): String? = DateParser.format(date)

    @JvmStatic
    @TypeConverter
    fun toDate(text: String?): Date? = DateParser.parse(text)
}
