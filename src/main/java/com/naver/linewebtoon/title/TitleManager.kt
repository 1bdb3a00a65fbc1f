package com.naver.linewebtoon.title

import android.content.Context

/**
 * Start-up entry for the title cache: the application calls init once, and TitleUpdateWorker
 * then reaches the manager through TitleUpdateManager.instance.
 */
object TitleManager {

    @JvmStatic
    fun init(context: Context) {
        TitleUpdateManager.instance.set(TitleUpdateManager(context.applicationContext))
    }
}
