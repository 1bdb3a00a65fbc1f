/*
 * Takes the reward-complete response body and ignores it without reading it.
 */
package com.naver.linewebtoon.episode.viewer.viewmodel

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal object RewardResponseConsumer : Consumer<ResponseBody> {
    override fun accept(t: ResponseBody) {}
}
