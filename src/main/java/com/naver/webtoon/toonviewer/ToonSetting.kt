/*
 * Holds viewer options as LiveData so observers react to changes: toonType starts at SCROLL, every
 * boolean option starts false, and one logger is shared through the companion.
 */
package com.naver.webtoon.toonviewer

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

class ToonSetting {

    companion object {
        var logger: ToonViewerLogger = DefaultToonViewerLogger()
    }

    var lifecycleOwner: LifecycleOwner? = null
        private set

    val toonType = MutableLiveData(ToonType.SCROLL)
    val useZoomByDoubleTap = MutableLiveData(false)
    val enableZoom = MutableLiveData(false)
    val vibratorOn = MutableLiveData(false)
    val soundOn = MutableLiveData(false)
    val sound = Sound()
}
