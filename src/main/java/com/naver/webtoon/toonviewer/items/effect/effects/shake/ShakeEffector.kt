/*
 * Shakes the layer by running one translation animator for each chosen axis, played together in a
 * set. Each animator swings around the resting position captured on start. stop cancels the set
 * and puts both translations back at their resting values.
 */
package com.naver.webtoon.toonviewer.items.effect.effects.shake

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.CycleInterpolator
import com.naver.webtoon.toonviewer.items.effect.effects.Effector
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class ShakeEffector(private val effect: ShakeEffect) : Effector() {
    private var animator: AnimatorSet? = null
    private var baseX = 0f
    private var baseY = 0f

    override fun initEffect(effectLayer: EffectLayer) {
        baseX = effectLayer.translationX
        baseY = effectLayer.translationY
    }

    override fun start(effectLayer: EffectLayer, percent: Float) {
        // Restores any shake in progress first, so the new resting position is the true one.
        stop(effectLayer)
        baseX = effectLayer.translationX
        baseY = effectLayer.translationY
        val strength = effect.strength * (effect.sizeInfo?.scale ?: 1f)
        val direction = effect.direction
        val vertical = direction?.vertical == true
        // Horizontal is on unless only vertical is set. No direction, or a direction with neither
        // axis, gives X only; vertical alone gives Y only; both give X and Y.
        val horizontal = direction?.horizontal == true || !vertical
        val animators = ArrayList<Animator>()
        if (horizontal) animators.add(shake(effectLayer, View.TRANSLATION_X, baseX, strength))
        if (vertical) animators.add(shake(effectLayer, View.TRANSLATION_Y, baseY, strength))
        animator = AnimatorSet().apply {
            playTogether(animators)
            start()
        }
    }

    private fun shake(layer: EffectLayer, property: android.util.Property<View, Float>, base: Float, strength: Float) =
        ObjectAnimator.ofFloat(layer, property, base, base + strength).apply {
            duration = effect.duration
            // One cycle runs from base up to base plus strength, down to base minus strength and
            // back, so each pass ends at rest.
            interpolator = CycleInterpolator(1f)
            // Unlike blink, repeats are not doubled: loop 2 gives three shakes, and a negative
            // loop shakes until stopped.
            repeatCount = if (effect.loop < 0) ValueAnimator.INFINITE else effect.loop
        }

    override fun update(effectLayer: EffectLayer, percent: Float) {
    }

    override fun stop(effectLayer: EffectLayer) {
        // The check is on the set; once a finite shake has ended, stop leaves the layer alone
        // because the cycle already ended at rest.
        if (animator?.isRunning == true) {
            animator?.cancel()
            effectLayer.translationX = baseX
            effectLayer.translationY = baseY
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
