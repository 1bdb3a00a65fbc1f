package com.naver.linewebtoon.download

import android.os.SystemClock

/**
 * Limits how often file progress refreshes the download notification: busy until the interval
 * has passed since the last refresh.
 */
class NotificationGate(private val intervalMillis: Long) {

    @Volatile
    private var lastRefreshTime = 0L

    fun isBusy(): Boolean = SystemClock.elapsedRealtime() - lastRefreshTime < intervalMillis

    /**
     * Called after each refresh, so the next file progress waits for the interval again.
     */
    fun clear() {
        lastRefreshTime = SystemClock.elapsedRealtime()
    }

    companion object {
        val gate = NotificationGate(1000L)
    }
}
