package com.naver.linewebtoon.common.network

/**
 * The load state of a screen's data.
 */
sealed class NetworkState {

    object Success : NetworkState()

    object Empty : NetworkState()

    class Error(val throwable: Throwable?) : NetworkState() {
        val exception: Throwable?
            get() = throwable
    }
}
