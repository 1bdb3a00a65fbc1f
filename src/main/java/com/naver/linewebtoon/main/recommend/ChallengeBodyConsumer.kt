/*
 * Success handler for the Challenge click-log request, and it drops the response body.
 */
package com.naver.linewebtoon.main.recommend

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal object ChallengeBodyConsumer : Consumer<ResponseBody> {
    override fun accept(challengeRequest: ResponseBody) {
        // the response is not used
    }
}
