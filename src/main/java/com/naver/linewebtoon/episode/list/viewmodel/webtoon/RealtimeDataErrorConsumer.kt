/*
 * Logs any failure of the real-time data request through AppLogger, so no RealtimeDataEvent is
 * sent.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon

import io.reactivex.functions.Consumer
import com.naver.linewebtoon.common.logger.AppLogger

internal object RealtimeDataErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLogger.error(throwable)
    }
}
