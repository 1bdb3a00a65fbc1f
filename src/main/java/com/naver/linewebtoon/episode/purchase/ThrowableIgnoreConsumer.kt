/*
 * An error consumer that accepts any throwable, null included, and does nothing.
 */
package com.naver.linewebtoon.episode.purchase

import io.reactivex.functions.Consumer

internal object ThrowableIgnoreConsumer : Consumer<Throwable> {

    override fun accept(error: Throwable?) {
    }

}
