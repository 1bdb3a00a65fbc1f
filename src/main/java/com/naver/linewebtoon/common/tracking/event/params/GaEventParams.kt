package com.naver.linewebtoon.common.tracking.event.params

import com.naver.linewebtoon.common.tracking.ga.GaTracker

/**
 * The source of an event: the screen that was current when it happened.
 */
class GaEventParams(val screenName: String?) {
    companion object {
        @JvmStatic
        fun create(): GaEventParams = GaEventParams(GaTracker.getCurrentScreen())
    }
}
