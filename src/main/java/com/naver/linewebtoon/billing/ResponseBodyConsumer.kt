/*
 * Success handler for the purchase-log request; the response body is discarded.
 */
package com.naver.linewebtoon.billing

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal object ResponseBodyConsumer : Consumer<ResponseBody> {
    override fun accept(value: ResponseBody) {
    }
}
