package com.naver.linewebtoon.common.gak

import android.content.Context

/**
 * Holds the application context that the statistics (GAK) logs are sent with; GakRequest sends them.
 */
object GakTracker {

    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
