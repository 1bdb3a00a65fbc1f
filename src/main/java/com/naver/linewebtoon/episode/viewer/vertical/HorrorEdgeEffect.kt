package com.naver.linewebtoon.episode.viewer.vertical

import android.content.Context
import android.graphics.Canvas
import android.widget.EdgeEffect

/**
 * Bottom edge of the vertical viewer. Online, pulling past the end opens the next episode, so no
 * glow is drawn there; downloaded episodes keep the usual glow.
 */
class HorrorEdgeEffect(context: Context, private val localMode: Boolean) : EdgeEffect(context) {

    override fun draw(canvas: Canvas): Boolean {
        return if (localMode) super.draw(canvas) else false
    }
}
