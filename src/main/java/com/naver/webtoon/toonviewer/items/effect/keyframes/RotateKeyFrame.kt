/*
 * Rotates the layer through the keyframe's value range; start sets the angle outright and later
 * updates add only the change since the previous call.
 */
package com.naver.webtoon.toonviewer.items.effect.keyframes

import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class RotateKeyFrame(
        fromPercent: Float = 0f,
        toPercent: Float = 0f,
        fromValue: Float = 0f,
        toValue: Float = 0f
) : KeyFrame(
        fromPercent,
        toPercent,
        fromValue,
        toValue
) {

    private var preValue = 0f

    override fun startKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        val value = calculateDistance(currentPercent)
        effectLayer.rotation = value
        preValue = value
    }

    override fun updateKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        // Example: preValue 10 and a computed 25 add 15 to the rotation.
        val value = calculateDistance(currentPercent) - preValue
        effectLayer.rotation += value
        preValue += value
    }

}
