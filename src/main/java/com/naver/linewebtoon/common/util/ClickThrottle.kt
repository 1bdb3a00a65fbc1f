package com.naver.linewebtoon.common.util

/**
 * Lets one click through per interval: isClickable is true at most once within it.
 */
class ClickThrottle @JvmOverloads constructor(private val intervalMillis: Long = 500L) {

    private var lastClickTime = 0L

    fun isClickable(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < intervalMillis) return false
        lastClickTime = now
        return true
    }

    fun canClick(): Boolean = isClickable()

    fun isAllowed(): Boolean = isClickable()
}
