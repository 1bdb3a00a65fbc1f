/*
 * Moves the layer horizontally by setting its x from the interpolated keyframe value, scaled by
 * the cut size when sizeInfo is given.
 */
package com.naver.webtoon.toonviewer.items.effect.keyframes

import com.naver.webtoon.toonviewer.items.effect.model.view.CutSizeInfo
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

/**
 * LeftKeyFrame 정의
 */
class LeftKeyFrame(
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

    /**
     * The value this keyframe last applied; updates add only the difference from it, so x changes
     * made elsewhere between frames are kept.
     */
    private var preValue = 0f

    override fun startKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        val value = calculateDistance(
                currentPercent
        )
        // Start sets x outright, resetting the baseline.
        effectLayer.x = value
        preValue = value
    }

    override fun updateKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        val value = calculateDistance(
                currentPercent
        ) - preValue
        effectLayer.x += value
        preValue += value
    }
}
