package com.naver.linewebtoon.splash

/**
 * Tells a listener (the home screen) when the data the launch loads is in.
 */
class SplashManager private constructor() {

    interface Listener {
        fun onLaunchDataReady()
    }

    private var listener: Listener? = null

    var isLaunchDataReady = false
        private set

    fun setListener(listener: Listener?) {
        this.listener = listener
        if (isLaunchDataReady) {
            listener?.onLaunchDataReady()
        }
    }

    fun notifyLaunchDataReady() {
        isLaunchDataReady = true
        listener?.onLaunchDataReady()
    }

    companion object {
        private val instance = SplashManager()

        @JvmStatic
        fun getInstance(): SplashManager = instance
    }
}
