/*
 * Plays a frame animation on the layer. initEffect loads every image of the collection into frames
 * by index, and start posts a runnable that shows one frame, advances, and reposts itself after
 * the interval. Frames that are still loading are skipped for that tick. The running flag and
 * removeCallbacks together end the chain on stop, pending and release.
 */
package com.naver.webtoon.toonviewer.items.effect.effects.sprite

import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.SparseArray
import com.naver.webtoon.toonviewer.ToonSetting
import com.naver.webtoon.toonviewer.items.effect.effects.Effector
import com.naver.webtoon.toonviewer.items.effect.view.EffectLayer
import com.naver.webtoon.toonviewer.resource.ResourcePriority
import com.naver.webtoon.toonviewer.resource.image.ImageInfo

class SpriteEffector(private val effect: SpriteEffect) : Effector() {
    /**
     * Keyed by collection index because loads may finish out of order.
     */
    private val frames = SparseArray<Drawable>()
    private var frameIndex = 0
    private var playedLoops = 0
    private var running = false
    private var layer: EffectLayer? = null

    private val nextFrame = object : Runnable {
        override fun run() {
            val effectLayer = layer ?: return
            if (!running || effect.collection.isEmpty()) return
            // A frame not yet loaded keeps the previous image but still takes its turn in the
            // sequence.
            frames[frameIndex]?.let { effectLayer.setImageDrawable(it) }
            frameIndex++
            if (frameIndex >= effect.collection.size) {
                frameIndex = 0
                playedLoops++
                // loopCount -1 repeats forever; otherwise the sequence runs loopCount + 1 times.
                if (effect.loopCount >= 0 && playedLoops > effect.loopCount) {
                    running = false
                    return
                }
            }
            // Intervals below 16 ms, including 0, are raised to 16 ms, so the runnable never
            // reposts with no delay.
            effectLayer.postDelayed(this, effect.intervalTime.coerceAtLeast(16L))
        }
    }

    override fun initEffect(effectLayer: EffectLayer) {
        layer = effectLayer
        // Without an image loader no frames load, and start shows nothing, though the runnable
        // still counts its loops.
        val loader = resourceLoader?.imageLoader ?: return
        effect.collection.forEachIndexed { index, path ->
            loader.load(ImageInfo(Uri.parse(path)), null, { drawable, _ ->
                frames.put(index, drawable)
            }, { error, _ ->
                ToonSetting.logger.w("sprite frame load failed : $path", error)
            }, ResourcePriority.NORMAL)
        }
    }

    override fun start(effectLayer: EffectLayer, percent: Float) {
        layer = effectLayer
        frameIndex = 0
        playedLoops = 0
        running = true
        // Removing before posting keeps a restart from running two chains that would each advance
        // frameIndex.
        effectLayer.removeCallbacks(nextFrame)
        effectLayer.post(nextFrame)
    }

    override fun update(effectLayer: EffectLayer, percent: Float) {
    }

    override fun stop(effectLayer: EffectLayer) {
        running = false
        effectLayer.removeCallbacks(nextFrame)
    }

    override fun pending(effectLayer: EffectLayer, percent: Float) {
        stop(effectLayer)
        // Shows the first frame, if it has loaded, so the layer rests on it while waiting for the
        // start frame.
        frames[0]?.let { effectLayer.setImageDrawable(it) }
    }

    override fun release(effectLayer: EffectLayer) {
        stop(effectLayer)
        // Drawables are dropped here, so after release the effect needs initEffect again to load
        // them.
        frames.clear()
        layer = null
    }
}
