/*
 * An RxJava error consumer that drops every throwable, null included, without logging.
 */
package com.naver.linewebtoon.episode.purchase

import io.reactivex.functions.Consumer

/**
 * 에러를 무시한다.
 */
object ErrorIgnoreConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
    }

}
