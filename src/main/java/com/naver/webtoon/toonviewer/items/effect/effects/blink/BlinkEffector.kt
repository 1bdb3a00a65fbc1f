/*
 * Blinks the layer with one alpha animator running from the effect's alpha to 0 and back. stop,
 * pending and release all cancel it and put the layer back at the effect's alpha.
 */
package com.naver.webtoon.toonviewer.items.effect.effects.blink

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import com.naver.webtoon.toonviewer.items.effect.effects.Effector
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class BlinkEffector(private val effect: BlinkEffect) : Effector() {
    private var animator: ObjectAnimator? = null

    override fun initEffect(effectLayer: EffectLayer) {
    }

    override fun start(effectLayer: EffectLayer, percent: Float) {
        // Cancels any earlier run, so a restart never leaves two animators on the layer's alpha.
        animator?.cancel()
        // One blink is a fade out and back in, so each loop is two repeats of the animator.
        animator = ObjectAnimator.ofFloat(effectLayer, View.ALPHA, effect.alpha, 0f).apply {
            duration = effect.duration
            repeatMode = ValueAnimator.REVERSE
            // Loop 1 gives repeatCount 3: four fades that make two blinks and end at the effect's
            // alpha. A negative loop blinks until stopped.
            repeatCount = if (effect.loop < 0) ValueAnimator.INFINITE else effect.loop * 2 + 1
            start()
        }
    }

    override fun update(effectLayer: EffectLayer, percent: Float) {
    }

    override fun stop(effectLayer: EffectLayer) {
        animator?.cancel()
        effectLayer.alpha = effect.alpha
    }

    override fun pending(effectLayer: EffectLayer, percent: Float) {
        stop(effectLayer)
    }

    override fun release(effectLayer: EffectLayer) {
        stop(effectLayer)
        animator = null
    }
}
