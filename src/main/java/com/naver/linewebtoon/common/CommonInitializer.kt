package com.naver.linewebtoon.common

import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.GaTracker

/**
 * Sets up what the trackers share: the member the hits are sent for (none while logged out).
 */
object CommonInitializer {

    @JvmStatic
    fun initialize() {
        GaTracker.setUserId(ApplicationPreferences.getInstance().getMemberId())
    }
}
