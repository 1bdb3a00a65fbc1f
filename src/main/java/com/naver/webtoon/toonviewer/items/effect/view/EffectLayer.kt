package com.naver.webtoon.toonviewer.items.effect.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import androidx.appcompat.widget.AppCompatImageView
import com.naver.webtoon.toonviewer.ToonSetting
import com.naver.webtoon.toonviewer.items.effect.keyframes.KeyFrame
import com.naver.webtoon.toonviewer.items.effect.model.view.Layer
import com.naver.webtoon.toonviewer.resource.ResourceLoader

/**
 * The view of one layer of an effect page. It places itself from the layer data and, for each
 * page progress value (0 to 100), runs the layer's keyframe segments and effects.
 */
@SuppressLint("ViewConstructor")
class EffectLayer(context: Context, val layer: Layer) : AppCompatImageView(context) {

    /**
     * Part of the layer that is drawn, set by the clip keyframes; null draws all of it.
     */
    var clipRect: Rect? = null

    private var lastPercent = -1f
    private var initialized = false

    /**
     * Keyframe segments of each kind in start order.
     */
    private val keyFrameLists: List<List<KeyFrame>> =
        layer.keyFrameMap.values.map { list -> list.sortedBy { it.fromPercent } }

    init {
        tag = layer.id
        scaleType = ScaleType.FIT_XY
        applyStartState()
    }

    /**
     * Position, scale, rotation and opacity the layer has before any keyframe runs.
     */
    fun applyStartState() {
        val scale = layer.sizeInfo.scale
        x = layer.left * scale
        y = layer.top * scale
        pivotX = 0f
        pivotY = 0f
        scaleX = layer.scale
        scaleY = layer.scale
        rotation = layer.rotate
        alpha = layer.opacity
        clipRect = null
    }

    val layerWidth: Int
        get() = (layer.width * layer.sizeInfo.scale).toInt()

    val layerHeight: Int
        get() = (layer.height * layer.sizeInfo.scale).toInt()

    fun init(loader: ResourceLoader?, toonSetting: ToonSetting?) {
        if (initialized) return
        initialized = true
        keyFrameLists.forEach { list -> list.forEach { it.initFrame(this) } }
        layer.effectList.forEach { it.initEffect(this, loader, toonSetting) }
    }

    /**
     * Applies the page progress. reverse is true while the reader scrolls back up.
     */
    fun update(percent: Float, reverse: Boolean) {
        if (!initialized || percent == lastPercent) return
        lastPercent = percent
        keyFrameLists.forEach { list ->
            var prev: KeyFrame? = null
            list.forEachIndexed { index, frame ->
                frame.updateFrame(index, this, percent, prev)
                prev = frame
            }
        }
        layer.effectList.forEach { effect ->
            effect.reverseScroll = reverse
            if (percent >= effect.startPercent) {
                effect.startEffect(this, percent)
            } else {
                effect.pendingEffect(this, percent)
            }
        }
    }

    fun pause() {
        layer.effectList.forEach { it.pauseEffect(this) }
    }

    fun resume() {
        layer.effectList.forEach { it.resumeEffect(this, lastPercent) }
    }

    fun release() {
        layer.effectList.forEach { it.releaseEffect(this) }
        initialized = false
        lastPercent = -1f
    }

    override fun onDraw(canvas: Canvas) {
        val clip = clipRect
        if (clip == null) {
            super.onDraw(canvas)
            return
        }
        val saveCount = canvas.save()
        canvas.clipRect(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
