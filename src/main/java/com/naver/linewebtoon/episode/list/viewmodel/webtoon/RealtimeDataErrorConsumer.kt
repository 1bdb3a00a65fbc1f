package com.naver.linewebtoon.episode.list.viewmodel.webtoon

import io.reactivex.functions.Consumer
import logging.AppLogger

/**
 * Logs realtime-data failures. No RealtimeDataEvent is sent.
 */
internal object RealtimeDataErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppLogger.error(throwable)
    }
}
