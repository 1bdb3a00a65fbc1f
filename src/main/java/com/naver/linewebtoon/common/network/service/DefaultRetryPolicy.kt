package com.naver.linewebtoon.common.network.service

import io.reactivex.functions.BiPredicate
import java.io.IOException

/**
 * Retries a call that failed on the network (an IOException) up to MAX_RETRY times; answers from
 * the server, errors included, are not retried.
 */
class DefaultRetryPolicy : BiPredicate<Int, Throwable> {

    override fun test(retryCount: Int, throwable: Throwable): Boolean =
        retryCount <= MAX_RETRY && throwable is IOException

    companion object {
        private const val MAX_RETRY = 2
    }
}
