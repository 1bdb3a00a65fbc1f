/*
 * Success handler that ignores its Unit value, for zipped streams that do their work before
 * emitting.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon

import io.reactivex.functions.Consumer

internal object EmptyUnitConsumer : Consumer<Unit> {
    override fun accept(value: Unit) {}
}
