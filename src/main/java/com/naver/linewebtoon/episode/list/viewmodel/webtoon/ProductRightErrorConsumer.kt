/*
 * Logs any failure of the product right request through AppLogger, and the list keeps its current
 * rights.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon

import io.reactivex.functions.Consumer
import com.naver.linewebtoon.common.logger.AppLogger

internal object ProductRightErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLogger.error(throwable)
    }
}
