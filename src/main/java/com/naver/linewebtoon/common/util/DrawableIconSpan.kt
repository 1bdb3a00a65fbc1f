/*
 * Draws a drawable inline in text as one glyph, sized from the paint's font metrics so it follows
 * the text size. getSize reports the icon's width to the layout, and draw reuses the same height
 * and width to place and bound the drawable.
 */
package com.naver.linewebtoon.common.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan

/**
 * Shows a drawable in a text in place of the spanned characters, vertically centred on the line
 * and scaled to the text height.
 */
class DrawableIconSpan(private val drawable: Drawable) : ReplacementSpan() {

    /**
     * The ascent is negative, so the difference is the full glyph height, e.g. ascent -30 and
     * descent 8 give 38.
     */
    private fun iconSize(paint: Paint): Int {
        val metrics = paint.fontMetricsInt
        return metrics.descent - metrics.ascent
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val size = iconSize(paint)
        // Keeps the drawable's aspect ratio, e.g. 20×10 at height 38 gives width 76; without an
        // intrinsic height the icon is square.
        val ratio = if (drawable.intrinsicHeight > 0) drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight else 1f
        return (size * ratio).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val height = iconSize(paint)
        val width = getSize(paint, text, start, end, null)
        // Centres the icon in the line box, e.g. top 0, bottom 50, height 38 give iconTop 6.
        val iconTop = top + (bottom - top - height) / 2
        // save and restore keep the translation from moving whatever the canvas draws next.
        canvas.save()
        canvas.translate(x, iconTop.toFloat())
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        canvas.restore()
    }
}
