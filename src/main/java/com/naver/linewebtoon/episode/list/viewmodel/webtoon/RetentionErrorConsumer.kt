/*
 * Logs any failure of the retention info request, and retentionTitleInfo keeps its previous value.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon

import io.reactivex.functions.Consumer
import com.naver.linewebtoon.common.logger.AppLogger

internal object RetentionErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        AppLogger.error(e)
    }
}
