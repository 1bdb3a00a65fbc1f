package com.naver.webtoon.toonviewer.items.effect.effects.floator

import com.naver.webtoon.toonviewer.items.effect.effects.Effect
import com.naver.webtoon.toonviewer.items.effect.model.view.CutSizeInfo

/**
 * Moves the layer up by move and back, over and over; duration is one way.
 */
class FloatEffect(
    id: Int,
    val move: Float = 0f,
    val duration: Long = 0,
    val sizeInfo: CutSizeInfo? = null
) : Effect(id) {
    init {
        effector = FloatEffector(this)
    }
}
