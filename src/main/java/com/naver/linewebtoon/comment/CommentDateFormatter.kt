package com.naver.linewebtoon.comment

import android.content.Context
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes a comment's time in the content language: the date, then the time in the device's 12 or
 * 24 hour style.
 */
class CommentDateFormatter(context: Context, locale: Locale) {

    private val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
    private val timeFormat = SimpleDateFormat(
        if (android.text.format.DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a",
        locale
    )

    /**
     * A missing time gives an empty text.
     */
    fun format(date: Date?): String =
        if (date == null) "" else "${dateFormat.format(date)} ${timeFormat.format(date)}"
}
