/*
 * Glide model loader for ImageInfo that hands each load to one of two loaders it takes from
 * Glide's registry in build. When the episode's downloaded file is on the device, the file goes to
 * the Uri loader; otherwise ImageUrlHelper builds a URL from the model's url and it goes to the
 * GlideUrl loader. Nothing is fetched here: the delegate's load data, cache key included, is
 * returned as it is.
 */
package com.naver.linewebtoon.common.glide.loader.image

import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.naver.linewebtoon.common.util.ImageUrlHelper
import com.naver.linewebtoon.episode.viewer.model.ImageInfo
import java.io.File
import java.io.InputStream

/**
 * Loads an episode image: the downloaded file when the episode was downloaded, else the image
 * from the image server.
 */
class ImageInfoLoaderFactory : ModelLoaderFactory<ImageInfo, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageInfo, InputStream> =
        Loader(
            multiFactory.build(GlideUrl::class.java, InputStream::class.java),
            multiFactory.build(Uri::class.java, InputStream::class.java)
        )

    override fun teardown() = Unit

    private class Loader(
        private val urlLoader: ModelLoader<GlideUrl, InputStream>,
        private val uriLoader: ModelLoader<Uri, InputStream>
    ) : ModelLoader<ImageInfo, InputStream> {

        override fun buildLoadData(model: ImageInfo, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
            // The downloader stores "file:" + the file's path.
            val downloadPath = model.downloadPath?.removePrefix("file:")
            // A missing file falls back to the server image. For example, a stored "file:/x/1.jpg"
            // is checked as "/x/1.jpg", and if that file is absent the image is loaded from
            // model.url.
            if (!downloadPath.isNullOrEmpty() && File(downloadPath).exists()) {
                return uriLoader.buildLoadData(Uri.fromFile(File(downloadPath)), width, height, options)
            }
            // When ImageUrlHelper gives no URL, this loader returns no load data for the image.
            val url = ImageUrlHelper.toImageUrl(model.url) ?: return null
            return urlLoader.buildLoadData(GlideUrl(url), width, height, options)
        }

        override fun handles(model: ImageInfo): Boolean = true
    }
}
