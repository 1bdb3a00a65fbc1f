/*
 * Error handler for the purchase-log request; supplying it keeps RxJava from treating the error as
 * unhandled.
 */
package com.naver.linewebtoon.billing

import io.reactivex.functions.Consumer

internal object ThrowableConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
    }
}
