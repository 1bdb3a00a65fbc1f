package com.naver.linewebtoon.common.view

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import java.util.WeakHashMap

/**
 * Drops a view's taps that come sooner than the given interval after the last one it let through.
 */
object ViewThrottle {

    private val lastTaps = WeakHashMap<View, Long>()

    @JvmStatic
    fun throttle(view: View, intervalMillis: Long) {
        view.setOnTouchListener { v, event ->
            if (event.actionMasked != MotionEvent.ACTION_UP) return@setOnTouchListener false
            val now = SystemClock.uptimeMillis()
            val last = lastTaps[v]
            if (last != null && now - last < intervalMillis) {
                event.action = MotionEvent.ACTION_CANCEL
                return@setOnTouchListener false
            }
            lastTaps[v] = now
            false
        }
    }
}
