/*
 * An RxJava error consumer that passes each throwable to AppLogger.error and does nothing else.
 */
package com.naver.linewebtoon.episode.purchase

import com.naver.linewebtoon.common.logger.AppLogger
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        AppLogger.error(error)
    }

}
