/*
 * Plays a sound from soundUri through a SoundEffector, and lets the base start run only while the
 * effect is PENDING.
 */
package com.naver.webtoon.toonviewer.items.effect.effects.sound

import com.naver.webtoon.toonviewer.items.effect.EffectStatus
import com.naver.webtoon.toonviewer.items.effect.effects.Effect
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

class SoundEffect(
    id: Int,
    val soundUri: String
) : Effect(id) {
    init {
        effector = SoundEffector(this)
    }

    override fun startEffect(effectLayer: EffectLayer, percent: Float) {
        // Any status other than PENDING ignores the call, and while reverseScroll is true the base
        // start is skipped too, so nothing plays.
        if (status != EffectStatus.PENDING) return
        if (!reverseScroll) {
            super.startEffect(effectLayer, percent)
        }
    }
}
