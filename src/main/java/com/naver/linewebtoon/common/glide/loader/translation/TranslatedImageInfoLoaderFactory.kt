/*
 * Glide model loader for TranslatedImageInfo that passes the model's url, unchanged, to the
 * GlideUrl loader it takes from Glide's registry in build, so fetching and caching follow that
 * loader.
 */
package com.naver.linewebtoon.common.glide.loader.translation

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.naver.linewebtoon.title.translation.model.TranslatedImageInfo
import java.io.InputStream

/**
 * Loads a fan-translated episode image from its (full) URL.
 */
class TranslatedImageInfoLoaderFactory : ModelLoaderFactory<TranslatedImageInfo, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<TranslatedImageInfo, InputStream> =
        Loader(multiFactory.build(GlideUrl::class.java, InputStream::class.java))

    override fun teardown() = Unit

    private class Loader(
        private val urlLoader: ModelLoader<GlideUrl, InputStream>
    ) : ModelLoader<TranslatedImageInfo, InputStream> {

        override fun buildLoadData(model: TranslatedImageInfo, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
            // A null or empty url yields no load data, so nothing is fetched for that image.
            val url = model.url?.takeIf { it.isNotEmpty() } ?: return null
            return urlLoader.buildLoadData(GlideUrl(url), width, height, options)
        }

        /**
         * Every model is accepted; an unusable url is caught in buildLoadData instead.
         */
        override fun handles(model: TranslatedImageInfo): Boolean = true
    }
}
