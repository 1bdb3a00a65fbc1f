/*
 * Sends each level of the viewer logger to the logcat call of the same level. The tag, the message
 * and the optional throwable are passed on unchanged.
 */
package com.naver.webtoon.toonviewer

import android.util.Log

/**
 * Writes to logcat.
 */
class DefaultToonViewerLogger : ToonViewerLogger() {
    override fun d(tag: String, message: String, t: Throwable?) {
        Log.d(tag, message, t)
    }

    override fun w(tag: String, message: String, t: Throwable?) {
        Log.w(tag, message, t)
    }

    override fun i(tag: String, message: String, t: Throwable?) {
        Log.i(tag, message, t)
    }

    override fun e(tag: String, message: String, t: Throwable?) {
        Log.e(tag, message, t)
    }
}
