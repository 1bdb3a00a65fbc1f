/*
 * Produces a blurred bitmap the size of a drawable. blur draws the drawable at one eighth of its
 * size, boxBlur smooths those pixels in place, and the result is scaled back up. boxBlur runs
 * blurPass four times, alternating between the pixel array and a buffer of the same size.
 */
package com.naver.linewebtoon.episode.viewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

/**
 * Blurs a drawable: it is drawn at a reduced size, box-blurred there and scaled back up, which
 * keeps the work small for full-screen captures.
 */
class ImageBlurrer(@Suppress("UNUSED_PARAMETER") context: Context) {

    fun blur(drawable: Drawable, radius: Int = DEFAULT_RADIUS): Bitmap {
        val bounds = drawable.bounds
        // Uses the bounds when they are set, otherwise the intrinsic size, and never less than 1.
        // This is because a drawable with no size reports -1.
        val width = (if (bounds.width() > 0) bounds.width() else drawable.intrinsicWidth).coerceAtLeast(1)
        val height = (if (bounds.height() > 0) bounds.height() else drawable.intrinsicHeight).coerceAtLeast(1)
        // Integer division by SCALE_DOWN: 1080x1920 becomes 135x240, and anything narrower than 8
        // becomes 1.
        val smallWidth = (width / SCALE_DOWN).coerceAtLeast(1)
        val smallHeight = (height / SCALE_DOWN).coerceAtLeast(1)

        val small = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(small)
        // Scales the drawing so the full width x height drawable fits into the small bitmap.
        canvas.scale(smallWidth.toFloat() / width, smallHeight.toFloat() / height)
        // The caller's bounds are saved and restored around the draw, so the drawable leaves
        // unchanged.
        val oldBounds = drawable.copyBounds()
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        drawable.bounds = oldBounds

        val pixels = IntArray(smallWidth * smallHeight)
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight)
        boxBlur(pixels, smallWidth, smallHeight, radius)
        small.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight)

        val result = Bitmap.createScaledBitmap(small, width, height, true)
        // createScaledBitmap can return the same bitmap when no scaling is needed (for example
        // 1x1), so the small bitmap is recycled only when it is a different object.
        if (result !== small) {
            small.recycle()
        }
        return result
    }

    /**
     * Two passes of a horizontal and a vertical running-sum blur.
     */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, radius: Int) {
        // A radius of 0 or less leaves the pixels untouched.
        if (radius < 1) return
        val buffer = IntArray(pixels.size)
        repeat(2) {
            // The horizontal pass writes into the buffer and the vertical pass reads it back into
            // pixels, so each round ends with the result in pixels.
            blurPass(pixels, buffer, width, height, radius, horizontal = true)
            blurPass(buffer, pixels, width, height, radius, horizontal = false)
        }
    }

    /**
     * Sliding-window mean over each row (horizontal) or each column. The window is [i-radius,
     * i+radius], clipped to the line, so count shrinks at the edges. With radius 4, i=0 averages
     * indices 0..4 (count 5), and i=5 averages 1..9 (count 9).
     */
    private fun blurPass(src: IntArray, dst: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        for (line in 0 until lines) {
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            var count = 0
            fun index(i: Int) = if (horizontal) line * width + i else i * width + line
            // Preloads indices 0..radius-1. The loop below then adds i+radius, so the window is
            // complete from i=0.
            for (i in 0 until min(radius, length)) {
                val c = src[index(i)]
                // Alpha uses ushr so that the top byte is not sign-extended into a negative sum.
                a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                count++
            }
            for (i in 0 until length) {
                val add = i + radius
                if (add < length) {
                    val c = src[index(add)]
                    a += c ushr 24; r += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                    count++
                }
                // Drops the element that has just left the window. The window always still
                // contains i, so count stays at least 1 in the division below.
                val remove = i - radius - 1
                if (remove >= 0) {
                    val c = src[index(remove)]
                    a -= c ushr 24; r -= (c shr 16) and 0xff; g -= (c shr 8) and 0xff; b -= c and 0xff
                    count--
                }
                dst[index(i)] = ((a / count) shl 24) or ((r / count) shl 16) or ((g / count) shl 8) or (b / count)
            }
        }
    }

    private fun min(a: Int, b: Int) = if (a < b) a else b

    companion object {
        private const val DEFAULT_RADIUS = 4
        private const val SCALE_DOWN = 8
    }
}
