/*
 * Error handler for the Challenge click-log request, and it discards every throwable.
 */
package com.naver.linewebtoon.main.recommend

import io.reactivex.functions.Consumer

internal object ChallengeErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // errors are ignored
    }
}
