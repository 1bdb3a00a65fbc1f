/*
 * Drives the top edge of the layer's clip rectangle by the keyframe's interpolated value, applied
 * on start and on every update, followed by a redraw request.
 */
package com.naver.webtoon.toonviewer.items.effect.keyframes

import android.graphics.Rect
import com.naver.webtoon.toonviewer.items.effect.model.view.CutSizeInfo
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class ClipTopKeyFrame(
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
    private fun update(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        // Values are multiplied by sizeInfo.scale when given: a base of 50 at scale 2 becomes 100
        // before interpolation.
        val clipTop = calculateDistance(
                currentPercent
        ).toInt()

        // Built lazily once per layer, so the top edge set here sits beside edges that other clip
        // keyframes set.
        effectLayer.clipRect = effectLayer.clipRect ?: Rect(0, 0, effectLayer.width, effectLayer.bottom)
        effectLayer.clipRect?.top = clipTop
        effectLayer.invalidate()
    }

    override fun startKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        update(
                effectLayer,
                currentPercent
        )
    }

    override fun updateKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        update(
                effectLayer,
                currentPercent
        )
    }

}
