/*
 * An RxJava consumer that accepts any OkHttp response body, even null, and does nothing with it.
 */
package com.naver.linewebtoon.episode.purchase

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

/**
 * 본문은 버린다.
 */
object ResponseBodyDiscardConsumer : Consumer<ResponseBody> {

    override fun accept(responseBody: ResponseBody?) {
    }

}
