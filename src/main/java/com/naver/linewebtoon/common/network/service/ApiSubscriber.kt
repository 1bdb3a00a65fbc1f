package com.naver.linewebtoon.common.network.service

import io.reactivex.observers.DisposableObserver
import com.naver.linewebtoon.common.logger.AppLogger

/**
 * Observer of an API call: subclasses handle the result; errors are logged unless overridden.
 */
abstract class ApiSubscriber<T> : DisposableObserver<T>() {

    override fun onError(e: Throwable) {
        AppLogger.error(e)
    }

    override fun onComplete() {
    }
}
