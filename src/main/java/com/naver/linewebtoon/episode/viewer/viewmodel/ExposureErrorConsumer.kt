/*
 * Takes any error from the exposure request and does nothing with it.
 */
package com.naver.linewebtoon.episode.viewer.viewmodel

import io.reactivex.functions.Consumer

internal object ExposureErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
