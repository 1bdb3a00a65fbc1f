/*
 * A consumer of Unit values that does nothing with each emission.
 */
package com.naver.linewebtoon.episode.purchase

import io.reactivex.functions.Consumer

internal object UnitConsumer : Consumer<Unit> {

    override fun accept(value: Unit) {
    }

}
