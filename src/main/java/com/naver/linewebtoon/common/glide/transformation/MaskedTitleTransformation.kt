/*
 * Glide bitmap transformation that builds one bitmap from the pool. It draws the mask at the
 * output size, keeps the title image only where the mask is opaque, then draws the border on top.
 */
package com.naver.linewebtoon.common.glide.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Cuts a title image to the shape of the mask and draws the border over it.
 */
class MaskedTitleTransformation(
    private val mask: BitmapDrawable,
    private val border: BitmapDrawable
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val bounds = Rect(0, 0, outWidth, outHeight)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(mask.bitmap, null, bounds, paint)
        // SRC_IN multiplies the image's alpha by the mask's alpha. Where the mask alpha is 0 the
        // pixel stays clear; where it is 255 the image shows fully.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(toTransform, null, bounds, paint)
        paint.xfermode = null
        canvas.drawBitmap(border.bitmap, null, bounds, paint)
        return result
    }

    /**
     * The cache key and equality depend only on ID, so instances with a different mask or border
     * count as one transformation for Glide's caches.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is MaskedTitleTransformation

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.naver.linewebtoon.common.glide.transformation.MaskedTitleTransformation"
    }
}
