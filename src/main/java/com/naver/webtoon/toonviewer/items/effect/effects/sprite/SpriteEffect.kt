package com.naver.webtoon.toonviewer.items.effect.effects.sprite

import com.naver.webtoon.toonviewer.items.effect.effects.Effect
import com.naver.webtoon.toonviewer.items.effect.model.view.CutSizeInfo

/**
 * Shows the images of collection one after another, intervalTime apart, on a sprite area of
 * spriteWidth x spriteHeight placed at offsetLeft/offsetTop of the layer.
 */
class SpriteEffect(
    startFrame: Int,
    val loopCount: Int = 0,
    val intervalTime: Long = 0,
    val spriteWidth: Float = 0f,
    val spriteHeight: Float = 0f,
    val imageWidth: Float = 0f,
    val imageHeight: Float = 0f,
    val offsetTop: Float = 0f,
    val offsetLeft: Float = 0f,
    val sizeInfo: CutSizeInfo? = null
) : Effect(startFrame) {

    /**
     * Image paths of the frames, in order.
     */
    var collection: List<String> = emptyList()

    init {
        effector = SpriteEffector(this)
    }
}
