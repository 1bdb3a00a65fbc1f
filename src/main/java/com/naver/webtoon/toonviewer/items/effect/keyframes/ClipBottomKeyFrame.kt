/*
 * Animates the bottom edge of the layer's clip rectangle across the keyframe's percent range;
 * start and update share one path that sets the edge and redraws.
 */
package com.naver.webtoon.toonviewer.items.effect.keyframes

import android.graphics.Rect
import com.naver.webtoon.toonviewer.items.effect.model.view.CutSizeInfo
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class ClipBottomKeyFrame(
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
        // With percents 0.2 to 0.6 and values 100 to 300, distance is 500, so percent 0.4 gives
        // 100 + 0.2 × 500 = 200.
        val clipBottom = calculateDistance(currentPercent).toInt()

        // Created only if absent, so every clip edge on a layer edits one shared rectangle.
        effectLayer.clipRect = effectLayer.clipRect ?: Rect(
                0,
                0,
                effectLayer.width,
                effectLayer.bottom
        )
        effectLayer.clipRect?.bottom = clipBottom
        effectLayer.invalidate()
    }

    override fun startKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        update(effectLayer, currentPercent)
    }

    override fun updateKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        update(effectLayer, currentPercent)
    }


}
