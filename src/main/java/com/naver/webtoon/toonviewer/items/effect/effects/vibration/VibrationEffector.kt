/*
 * Vibrates the device once, for the owning effect's duration, when the effect starts; the pending,
 * update, release and stop hooks do nothing. initEffect must run before start, because it fetches
 * the Vibrator that start uses.
 */
package com.naver.webtoon.toonviewer.items.effect.effects.vibration

import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.os.Vibrator
import com.naver.webtoon.toonviewer.items.effect.effects.Effector
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer
import com.naver.webtoon.toonviewer.util.isTrue

/**
 * 진동효과에 필요한 데이터를 관리한다.
 *
 * @param effect VibrationEffect 참조
 */
class VibrationEffector(private val effect: VibrationEffect) : Effector() {

    /**
     * Stays null until initEffect runs; the safe calls in start then skip vibrating.
     */
    private var vibrator: Vibrator? = null

    /**
     * 초기화
     */
    override fun initEffect(effectLayer: EffectLayer) {
        vibrator = effectLayer.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * 사용되지 않음
     */
    override fun pending(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {

    }

    /**
     * 효과 시작
     */
    override fun start(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {
        val audioManager = effectLayer.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Vibrates only if the viewer's vibration setting reads true and the ringer is not in
        // silent mode; vibrate and normal ringer modes both pass.
        if (effect.toonSetting?.vibratorOn?.value.isTrue() &&
                audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT
        ) {

            val duration = effect.duration
            // API 26 and up take a one-shot VibrationEffect at default amplitude; older versions
            // use the millisecond overload of vibrate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val vibeEffect = android.os.VibrationEffect.createOneShot(duration, android.os.VibrationEffect.DEFAULT_AMPLITUDE)
                vibrator?.vibrate(vibeEffect)
            } else {
                vibrator?.vibrate(duration)
            }
        }
    }

    /**
     * 사용되지 않음
     */
    override fun update(
            effectLayer: EffectLayer,
            currentPercent: Float
    ) {

    }

    /**
     * 사용되지 않음
     */
    override fun release(effectLayer: EffectLayer) {

    }

    /**
     * 효과 중지
     */
    override fun stop(effectLayer: EffectLayer) {
    }

}
