/*
 * Accepts any OkHttp response body, null included, and does nothing with it.
 */
package com.naver.linewebtoon.episode.purchase

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal object ResponseBodyIgnoreConsumer : Consumer<ResponseBody> {

    override fun accept(t: ResponseBody?) {
    }

}
