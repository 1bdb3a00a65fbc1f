/*
 * Describes a rotation effect with a repeat count, a per-cycle duration in milliseconds and an
 * optional direction, and attaches a SpinEffector to run it.
 */
package com.naver.webtoon.toonviewer.items.effect.effects.spin

import com.naver.webtoon.toonviewer.items.effect.effects.Effect
import com.naver.webtoon.toonviewer.items.effect.model.data.effect.Direction

class SpinEffect(
    id: Int,
    val loop: Int = 0,
    val duration: Long = 0,
    val direction: Direction? = null
) : Effect(id) {
    init {
        effector = SpinEffector(this)
    }
}
