/*
 * Logs any failure of the daily pass request through AppLogger so the stream ends without
 * crashing.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon

import io.reactivex.functions.Consumer
import com.naver.linewebtoon.common.logger.AppLogger

internal object DailyPassErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) { AppLogger.error(throwable) }
}
