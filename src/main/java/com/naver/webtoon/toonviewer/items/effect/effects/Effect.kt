package com.naver.webtoon.toonviewer.items.effect.effects

import com.naver.webtoon.toonviewer.ToonSetting
import com.naver.webtoon.toonviewer.items.effect.EffectStatus
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer
import com.naver.webtoon.toonviewer.resource.ResourceLoader

/**
 * An effect of a layer. id is the start frame: the effect starts once the page progress reaches
 * it and goes back to pending when the progress falls below it. Subclasses set the effector that
 * does the work.
 */
abstract class Effect(val id: Int) {

    lateinit var effector: Effector

    var status: EffectStatus = EffectStatus.NONE

    /**
     * True while the viewer scrolls back up.
     */
    var reverseScroll: Boolean = false

    var toonSetting: ToonSetting? = null

    val startPercent: Float
        get() = id.toFloat()

    fun initEffect(effectLayer: EffectLayer, resourceLoader: ResourceLoader?, toonSetting: ToonSetting?) {
        this.toonSetting = toonSetting
        effector.resourceLoader = resourceLoader
        effector.initEffect(effectLayer)
        status = EffectStatus.PENDING
    }

    /**
     * A pending effect starts; a playing one is updated.
     */
    open fun startEffect(effectLayer: EffectLayer, percent: Float) {
        when (status) {
            EffectStatus.PENDING -> {
                status = EffectStatus.PLAYING
                effector.start(effectLayer, percent)
            }
            EffectStatus.PLAYING -> effector.update(effectLayer, percent)
            else -> Unit
        }
    }

    fun pendingEffect(effectLayer: EffectLayer, percent: Float) {
        if (status == EffectStatus.NONE) return
        if (status != EffectStatus.PENDING) {
            effector.pending(effectLayer, percent)
        }
        status = EffectStatus.PENDING
    }

    fun pauseEffect(effectLayer: EffectLayer) {
        if (status == EffectStatus.PLAYING) {
            effector.stop(effectLayer)
            status = EffectStatus.PAUSED
        }
    }

    /**
     * A paused effect starts over from pending, so it plays again at its start frame.
     */
    fun resumeEffect(effectLayer: EffectLayer, percent: Float) {
        if (status == EffectStatus.PAUSED) {
            status = EffectStatus.PENDING
            if (percent >= startPercent) {
                startEffect(effectLayer, percent)
            }
        }
    }

    fun releaseEffect(effectLayer: EffectLayer) {
        if (status == EffectStatus.NONE) return
        effector.release(effectLayer)
        status = EffectStatus.NONE
    }
}
