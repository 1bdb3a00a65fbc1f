/*
 * Fades the layer by writing the interpolated keyframe value straight into its alpha on every
 * start and update, with no scaling by cut size.
 */
package com.naver.webtoon.toonviewer.items.effect.keyframes

import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class OpacityKeyFrame(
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

    override fun startKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        updateKeyFrame(effectLayer, currentPercent)
    }

    override fun updateKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        // Absolute, not incremental: whichever keyframe writes alpha last wins.
        effectLayer.alpha = calculateDistance(currentPercent)
    }

}
