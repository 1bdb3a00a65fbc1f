/*
 * Logs any failure of the zipped read-state and recent-episode request through AppLogger, and
 * nothing else.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon

import io.reactivex.functions.Consumer
import com.naver.linewebtoon.common.logger.AppLogger

internal object ReadListErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLogger.error(throwable)
    }
}
