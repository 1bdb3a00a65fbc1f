package com.naver.webtoon.toonviewer.items.effect.effects.shake

import com.naver.webtoon.toonviewer.items.effect.effects.Effect
import com.naver.webtoon.toonviewer.items.effect.model.data.effect.Direction
import com.naver.webtoon.toonviewer.items.effect.model.view.CutSizeInfo

/**
 * Shakes the layer by strength along the direction's axes (horizontal when none is set).
 */
class ShakeEffect(
    id: Int,
    val loop: Int = 0,
    val duration: Long = 0,
    val direction: Direction? = null,
    val strength: Float = 0f,
    val sizeInfo: CutSizeInfo? = null
) : Effect(id) {
    init {
        effector = ShakeEffector(this)
    }
}
