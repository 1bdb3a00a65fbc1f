/*
 * Glide model loader for Uri with two paths. http and https URIs are rebuilt as GlideUrl and given
 * to the URL loader from Glide's registry. Every other URI gets a LocalFetcher, which opens it
 * from the app assets, the file system or the content resolver. LocalFetcher keeps the stream it
 * opened so that cleanup can close it once Glide has read the data.
 */
package com.naver.linewebtoon.common.glide.loader.uri

import android.content.ContentResolver
import android.content.res.AssetManager
import android.net.Uri
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

/**
 * Loads URIs: web URIs through the URL loader, app assets (file:///android_asset/…), files and
 * content URIs from the device.
 */
class UriLoaderFactory(
    private val contentResolver: ContentResolver,
    private val assets: AssetManager
) : ModelLoaderFactory<Uri, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> =
        Loader(multiFactory.build(GlideUrl::class.java, InputStream::class.java), contentResolver, assets)

    override fun teardown() = Unit

    private class Loader(
        private val urlLoader: ModelLoader<GlideUrl, InputStream>,
        private val contentResolver: ContentResolver,
        private val assets: AssetManager
    ) : ModelLoader<Uri, InputStream> {

        override fun buildLoadData(model: Uri, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? =
            if (model.scheme == "http" || model.scheme == "https") {
                urlLoader.buildLoadData(GlideUrl(model.toString()), width, height, options)
            } else {
                // The Uri itself is the cache key, so equal URIs share cache entries.
                ModelLoader.LoadData(ObjectKey(model), LocalFetcher(model, contentResolver, assets))
            }

        override fun handles(model: Uri): Boolean = true
    }

    private class LocalFetcher(
        private val uri: Uri,
        private val contentResolver: ContentResolver,
        private val assets: AssetManager
    ) : DataFetcher<InputStream> {

        private var stream: InputStream? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            try {
                val path = uri.path.orEmpty()
                val opened = when {
                    uri.scheme == "file" && path.startsWith(ASSET_PREFIX) -> assets.open(path.removePrefix(ASSET_PREFIX))
                    // A URI with no scheme, such as one parsed from a bare path, is read as a
                    // file.
                    uri.scheme == "file" || uri.scheme == null -> FileInputStream(path)
                    else -> contentResolver.openInputStream(uri) ?: throw IOException("cannot open $uri")
                }
                // Kept so that cleanup can close it after Glide has read it.
                stream = opened
                callback.onDataReady(opened)
            } catch (e: IOException) {
                // A missing file (FileNotFoundException) or a null stream from the resolver ends
                // here as a load failure.
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {
            stream?.close()
        }

        override fun cancel() = Unit

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        /**
         * LOCAL tells Glide's disk cache strategy that the data comes from the device.
         */
        override fun getDataSource(): DataSource = DataSource.LOCAL
    }

    companion object {
        private const val ASSET_PREFIX = "/android_asset/"
    }
}
