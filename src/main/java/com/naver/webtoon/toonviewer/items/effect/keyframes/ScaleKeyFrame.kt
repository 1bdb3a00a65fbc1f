/*
 * Scales the layer uniformly, giving scaleX and scaleY the same interpolated value; start sets
 * both outright and updates add only the delta from the last applied value.
 */
package com.naver.webtoon.toonviewer.items.effect.keyframes

import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class ScaleKeyFrame(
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
        effectLayer.scaleX = value
        effectLayer.scaleY = value
        preValue = value
    }

    override fun updateKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        // From 1.0 to 1.5 over percents 0 to 0.5, percent 0.25 gives 1.25, a step of 0.25 after a
        // start at 1.0.
        val value = calculateDistance(currentPercent) - preValue
        effectLayer.scaleX += value
        effectLayer.scaleY += value
        preValue += value
    }

}
