/*
 * Takes the exposure request's response body and ignores it without reading it.
 */
package com.naver.linewebtoon.episode.viewer.viewmodel

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal object ExposureResponseConsumer : Consumer<ResponseBody> {
    override fun accept(t: ResponseBody) {}
}
