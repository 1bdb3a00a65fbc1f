/*
 * Moves the layer vertically by interpolating its y, scaled by the cut size when sizeInfo is
 * given; start sets y outright and updates add the change since the last value.
 */
package com.naver.webtoon.toonviewer.items.effect.keyframes

import com.naver.webtoon.toonviewer.items.effect.model.view.CutSizeInfo
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class TopKeyFrame(
        fromPercent: Float = 0f,
        toPercent: Float = 0f,
        fromValue: Float = 0f,
        toValue: Float = 0f,
        sizeInfo: CutSizeInfo? = null
) : KeyFrame(
        fromPercent,
        toPercent,
        fromValue,
        toValue,
        sizeInfo
) {
    private var preValue = 0f

    override fun startKeyFrame(effectLayer: EffectLayer, currentPercent: Float) {
        val value = calculateDistance(currentPercent)
        effectLayer.y = value
        preValue = value
    }

    override fun updateKeyFrame(effectLayer: EffectLayer, currentPercent: Float) {
        // Only the delta is added, so y offsets applied by others between calls survive.
        val value = calculateDistance(currentPercent) - preValue
        effectLayer.y += value
        preValue += value
    }

}
