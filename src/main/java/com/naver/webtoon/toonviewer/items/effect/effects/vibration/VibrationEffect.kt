/*
 * Holds the length of a one-shot vibration and attaches a VibrationEffector that does the
 * vibrating when the effect starts.
 */
package com.naver.webtoon.toonviewer.items.effect.effects.vibration

import com.naver.webtoon.toonviewer.items.effect.EffectStatus
import com.naver.webtoon.toonviewer.items.effect.effects.Effect
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer

/**
 * 진동효과에 필요한 데이터를 관리한다.
 *
 * @param id 효과 아이디
 * @param duration 진동 시간
 *
 */
class VibrationEffect (
        id: Int,
        val duration: Long = 0
) : Effect(
        id
) {

    init {
        effector = VibrationEffector(this)
    }

    override fun startEffect(effectLayer: EffectLayer, currentPercent: Float) {
        // Passes the call on only while the status is PENDING; any other status makes it a no-op
        // here.
        if (status != EffectStatus.PENDING) return
        super.startEffect(effectLayer, currentPercent)
    }

}
