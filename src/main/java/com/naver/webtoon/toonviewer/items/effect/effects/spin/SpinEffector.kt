/*
 * Spins the effect layer with an ObjectAnimator on View.ROTATION between the two angles in
 * rotationCycle. initEffect picks the angle order from the direction and records the layer's
 * current rotation. start, unless it returns early, builds and starts a new animator. stop and
 * release cancel it, and pending also restores the recorded rotation.
 */
package com.naver.webtoon.toonviewer.items.effect.effects.spin

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.naver.webtoon.toonviewer.items.effect.EffectStatus
import com.naver.webtoon.toonviewer.items.effect.effects.Effector
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class SpinEffector(private val effect: SpinEffect) : Effector() {
    private var spinAnimator: ObjectAnimator? = null
    private var rotatios = 0f
    /**
     * The default runs from 0 to 0, so with no direction, or with neither cw nor ccw set, the
     * layer does not turn; ccw runs from 360 down to 0.
     */
    private var rotationCycle: FloatArray = floatArrayOf(0f, 0f)

    override fun initEffect(effectLayer: EffectLayer) {
        effect.direction?.let {
            when {
                it.cw -> {
                    rotationCycle[0] = 0f
                    rotationCycle[1] = 360f
                }

                it.ccw -> {
                    rotationCycle[0] = 360f
                    rotationCycle[1] = 0f
                }
            }
        }
        rotatios = effectLayer.rotation
    }

    override fun start(effectLayer: EffectLayer, percent: Float) {
        // An effect in NONE status still spins when loop is -1, which ObjectAnimator treats as an
        // infinite repeat count.
        if (effect.status == EffectStatus.NONE && effect.loop != -1) return

        spinAnimator = ObjectAnimator.ofFloat(effectLayer, View.ROTATION, *rotationCycle).apply {
            interpolator = LinearInterpolator()
            duration = effect.duration
            repeatCount = effect.loop
            repeatMode = ObjectAnimator.RESTART
            start()
        }
    }

    override fun update(effectLayer: EffectLayer, percent: Float) {
    }

    override fun stop(effectLayer: EffectLayer) {
        spinAnimator?.cancel()
    }

    override fun pending(effectLayer: EffectLayer, percent: Float) {
        spinAnimator?.cancel()
        effectLayer.rotation = rotatios
    }

    override fun release(effectLayer: EffectLayer) {
        stop(effectLayer)
        spinAnimator = null
    }
}
