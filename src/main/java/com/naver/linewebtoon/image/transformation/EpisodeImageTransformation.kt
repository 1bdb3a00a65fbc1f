package com.naver.linewebtoon.image.transformation

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.naver.linewebtoon.episode.viewer.model.ImageInfo
import java.security.MessageDigest

/**
 * Brings an episode image to the size the episode data declares for it, so the viewer's layout,
 * which is measured from that size, matches the drawn image. Images already of that size are
 * kept as they are.
 */
class EpisodeImageTransformation(
    private val episodeNo: Int,
    private val imageInfo: ImageInfo
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = imageInfo.width
        val height = imageInfo.height
        if (width <= 0 || height <= 0 || (toTransform.width == width && toTransform.height == height)) {
            return toTransform
        }
        return Bitmap.createScaledBitmap(toTransform, width, height, true)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID:$episodeNo:${imageInfo.url}:${imageInfo.width}x${imageInfo.height}".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is EpisodeImageTransformation && other.episodeNo == episodeNo && other.imageInfo == imageInfo

    override fun hashCode(): Int = ID.hashCode() * 31 + episodeNo * 17 + imageInfo.hashCode()

    companion object {
        private const val ID = "com.naver.linewebtoon.image.transformation.EpisodeImageTransformation"
    }
}
