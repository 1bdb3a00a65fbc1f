package com.naver.linewebtoon.common.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.naver.linewebtoon.common.util.ImageUrlHelper
import com.naver.linewebtoon.episode.viewer.model.ImageInfo

/**
 * Starts image loads: a path from the API is taken on the image server.
 */
object GlideImageLoader {

    @JvmStatic
    fun load(requestManager: RequestManager, url: String?): RequestBuilder<Drawable> =
        requestManager.load(ImageUrlHelper.toImageUrl(url))

    /**
     * An episode image, from its download or the image server (see ImageInfoLoaderFactory).
     */
    @JvmStatic
    fun load(requestManager: RequestManager, imageInfo: ImageInfo): RequestBuilder<Drawable> =
        requestManager.load(imageInfo)

    @JvmStatic
    fun loadImage(requestManager: RequestManager, url: String?): RequestBuilder<Drawable> = load(requestManager, url)

    @JvmStatic
    fun loadImage(context: Context, url: String?): RequestBuilder<Drawable> = load(Glide.with(context), url)

    @JvmStatic
    fun loadAsBitmap(context: Context, url: String?): RequestBuilder<Bitmap> =
        Glide.with(context).asBitmap().load(ImageUrlHelper.toImageUrl(url))
}
