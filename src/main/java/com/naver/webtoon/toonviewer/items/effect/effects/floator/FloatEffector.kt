/*
 * Floats the layer by animating translationY from its resting value up by the scaled move distance
 * and back, until stopped. The resting value is captured on init and again on each start, and stop
 * puts the layer back there.
 */
package com.naver.webtoon.toonviewer.items.effect.effects.floator

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import com.naver.webtoon.toonviewer.items.effect.effects.Effector
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class FloatEffector(private val effect: FloatEffect) : Effector() {
    private var animator: ObjectAnimator? = null
    private var baseTranslation = 0f

    override fun initEffect(effectLayer: EffectLayer) {
        baseTranslation = effectLayer.translationY
    }

    override fun start(effectLayer: EffectLayer, percent: Float) {
        // Stopping first restores the resting position, so the new base is not read in the middle
        // of a float.
        stop(effectLayer)
        baseTranslation = effectLayer.translationY
        // For example, move 20 with a cut scale of 1.5 floats 30 px up; without size info the move
        // is used as it is.
        val distance = effect.move * (effect.sizeInfo?.scale ?: 1f)
        animator = ObjectAnimator.ofFloat(effectLayer, View.TRANSLATION_Y, baseTranslation, baseTranslation - distance).apply {
            duration = effect.duration
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    override fun update(effectLayer: EffectLayer, percent: Float) {
    }

    override fun stop(effectLayer: EffectLayer) {
        // Only a running animator restores translation; stopping an effect that never started
        // leaves translationY unchanged.
        if (animator?.isRunning == true) {
            animator?.cancel()
            effectLayer.translationY = baseTranslation
        }
    }

    override fun pending(effectLayer: EffectLayer, percent: Float) {
        stop(effectLayer)
    }

    override fun release(effectLayer: EffectLayer) {
        stop(effectLayer)
        animator = null
    }
}
