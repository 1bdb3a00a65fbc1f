/*
 * Default-value helpers that turn a null number into zero or a null list into an empty one, plus
 * TextView extensions that make the first occurrence of a string resource in the shown text bold.
 */
package com.naver.linewebtoon.util

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.annotation.StringRes

fun Int?.orZero(): Int = this ?: 0

fun Long?.orZero(): Long = this ?: 0L

fun Float?.orZero(): Float = this ?: 0f

fun Int?.toIntOrZero(): Int = this ?: 0

fun <T> List<T>?.orEmptyList(): List<T> = this ?: emptyList()

/**
 * Sets the text in bold where it contains the given string (the first occurrence).
 */
fun TextView.highlightText(@StringRes highlightRes: Int) {
    val text = text?.toString() ?: return
    val highlight = context.getString(highlightRes)
    val start = text.indexOf(highlight)
    // indexOf of an empty string is 0, so an empty highlight is skipped rather than producing a
    // span that covers nothing.
    if (highlight.isEmpty() || start < 0) return
    this.text = SpannableString(text).apply {
        setSpan(StyleSpan(Typeface.BOLD), start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

fun TextView.highlight(@StringRes highlightRes: Int) = highlightText(highlightRes)
