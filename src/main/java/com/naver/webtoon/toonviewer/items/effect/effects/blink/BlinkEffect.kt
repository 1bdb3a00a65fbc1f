package com.naver.webtoon.toonviewer.items.effect.effects.blink

import com.naver.webtoon.toonviewer.items.effect.effects.Effect

/**
 * Fades the layer out and in between alpha and 0; duration is one fade.
 */
class BlinkEffect(
    id: Int,
    val loop: Int = 0,
    val duration: Long = 0,
    val alpha: Float = 1f
) : Effect(id) {
    init {
        effector = BlinkEffector(this)
    }
}
