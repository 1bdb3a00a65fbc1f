/*
 * Worker driven by Effect. Effect sets resourceLoader and calls initEffect once, then start,
 * update, stop or pending as the status changes, and release at the end.
 */
package com.naver.webtoon.toonviewer.items.effect.effects

import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer
import com.naver.webtoon.toonviewer.resource.ResourceLoader

/**
 * Does the work of one effect on its layer.
 */
abstract class Effector {

    var resourceLoader: ResourceLoader? = null

    abstract fun initEffect(effectLayer: EffectLayer)

    abstract fun start(effectLayer: EffectLayer, percent: Float)

    abstract fun update(effectLayer: EffectLayer, percent: Float)

    abstract fun stop(effectLayer: EffectLayer)

    abstract fun pending(effectLayer: EffectLayer, percent: Float)

    abstract fun release(effectLayer: EffectLayer)
}
