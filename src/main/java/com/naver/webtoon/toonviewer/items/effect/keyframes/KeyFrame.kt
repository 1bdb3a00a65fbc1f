package com.naver.webtoon.toonviewer.items.effect.keyframes

import com.naver.webtoon.toonviewer.items.effect.model.view.CutSizeInfo
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer
import kotlin.math.abs

/**
 * KeyFrame 정의
 */
abstract class KeyFrame(
        val fromPercent: Float,
        val toPercent: Float,
        private val baseFromValue: Float,
        private val baseToValue: Float,
        val sizeInfo: CutSizeInfo? = null
) {

    /**
     * Value change per unit of percent, signed; set by initFrame and used by calculateDistance.
     */
    protected var distance = 0f

    val fromValue: Float
        get() {
            return baseFromValue * (sizeInfo?.scale ?: 1f)
        }

    val toValue: Float
        get() {
            return baseToValue * (sizeInfo?.scale ?: 1f)
        }

    /**
     * Percent is clamped to fromPercent..toPercent (and at least 0). Example: percents 0.2 to 0.6,
     * values 10 to 30, distance 50; percent 0.4 gives 20, percent 0.8 clamps to 30.
     */
    protected fun calculateDistance(percent: Float) = if (fromPercent == toPercent) {
        // An instant change: the new value from its percent on.
        if (percent >= toPercent) toValue else fromValue
    } else fromValue + (percent.coerceAtLeast(
            0f
    ).coerceAtLeast(fromPercent).coerceAtMost(toPercent) - fromPercent) * distance

    /**
     * 효과에 의해 변환된 Distance를 계산하여 그린다.
     *
     * @param effectLayer EffectLayer를 레퍼런스로 가진다.
     */
    abstract fun startKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    )

    /**
     * 이동할 Distance를 계산한다.
     *
     * @param effectLayer EffectLayer를 레퍼런스로 가진다.
     */
    abstract fun updateKeyFrame(
            effectLayer: EffectLayer,
            currentPercent: Float
    )

    /**
     * Distance를 캘큘레이션한다.
     *
     * @param effectLayer EffectLayer를 레퍼런스로 가진다.
     */
    open fun initFrame(effectLayer: EffectLayer) {
        val percent = abs(fromPercent - toPercent)
        val value = abs(fromValue - toValue)
        distance = if (percent == 0f) 0f else value / percent
        // Negative when values decrease, so interpolation runs from fromValue down to toValue.
        if (fromValue > toValue) {
            distance = -distance
        }
        // Forces the next updateFrame to call startKeyFrame again.
        started = false
    }

    /**
     * 키프레임 업데이트
     *
     * @param index 인덱스
     * @param effectLayer EffectLayer를 레퍼런스로 가진다.
     * @param currentPercent 퍼센트
     * @param prevFrame KeyFrame을 레퍼런스로 가진다.
     */
    fun updateFrame(
            index: Int,
            effectLayer: EffectLayer,
            currentPercent: Float,
            prevFrame: KeyFrame?
    ) {
        // Set before the previous-frame check so the next frame sees completion even while this
        // one waits.
        isCompleted = currentPercent >= toPercent
        // Frames run in order; this one holds until the previous frame reaches its toPercent.
        if (prevFrame != null && !prevFrame.isCompleted) { //이전 프레임이 완료되지 않았으면
            started = false
            return
        }
        if (!started) { //동작 시작
            startKeyFrame(
                    effectLayer,
                    currentPercent
            )
            started = true
        }
        isCompleted = currentPercent >= toPercent
        // Going back before fromPercent resets, so startKeyFrame reapplies the value when the
        // percent re-enters.
        if (currentPercent < fromPercent) {
            started = false
        }
        if (currentPercent <= toPercent) { //시작값과 끝값이 동일하면 시작 프레임을 호출한다.
            // With equal values distance is zero, so the absolute start value is reapplied on
            // every update.
            if (fromValue == toValue) {
                startKeyFrame(
                        effectLayer,
                        currentPercent
                )
            }
        }
        updateKeyFrame(
                effectLayer,
                currentPercent
        )
    }

    /**
     * 시작여부
     */
    private var started = false

    /**
     * 동작 완료
     */
    var isCompleted: Boolean = false
        private set
}
