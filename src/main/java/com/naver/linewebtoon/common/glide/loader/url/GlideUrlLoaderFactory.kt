/*
 * Glide model loader for GlideUrl that fetches each image with a blocking OkHttp call. The call
 * runs on the httpClient of the app's API client, the same client ServiceFactory builds the API
 * services on. Fetcher keeps the call so that cancel can stop it. It also keeps the response body
 * so that cleanup can close the stream after Glide has read it.
 */
package com.naver.linewebtoon.common.glide.loader.url

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import okhttp3.Call
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream

/**
 * Loads images over the app's HTTP client, with the app's referer and the image cookie paid
 * episodes need.
 */
class GlideUrlLoaderFactory : ModelLoaderFactory<GlideUrl, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> = Loader()

    override fun teardown() = Unit

    private class Loader : ModelLoader<GlideUrl, InputStream> {
        /**
         * The GlideUrl is the cache key; the Referer and Cookie headers added in loadData are not
         * part of it.
         */
        override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
            ModelLoader.LoadData(model, Fetcher(model))

        override fun handles(model: GlideUrl): Boolean = true
    }

    private class Fetcher(private val url: GlideUrl) : DataFetcher<InputStream> {

        /**
         * Volatile because cancel may run on a different thread from loadData.
         */
        @Volatile
        private var call: Call? = null
        private var body: ResponseBody? = null

        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
            val builder = Request.Builder().url(url.toStringUrl())
                .header("Referer", LineWebtoonApplication.referer)
            // header() replaces any existing value, so headers carried by the GlideUrl override
            // the Referer above, and the cookie below overrides any Cookie among them.
            url.headers.forEach { (name, value) -> builder.header(name, value) }
            ApplicationPreferences.getInstance()?.imageSecureTokenCookie?.let { builder.header("Cookie", it) }
            try {
                val newCall = LineWebtoonApplication.getApiClient().httpClient.newCall(builder.build())
                call = newCall
                val response = newCall.execute()
                val responseBody = response.body()
                // Stored even when the response failed, so that cleanup closes it.
                body = responseBody
                if (!response.isSuccessful || responseBody == null) {
                    // Any non-2xx status, for example 404, fails with the response's message and
                    // code.
                    callback.onLoadFailed(HttpException(response.message(), response.code()))
                } else {
                    callback.onDataReady(responseBody.byteStream())
                }
            } catch (e: IOException) {
                // Network errors, and a call stopped through cancel, end here.
                callback.onLoadFailed(e)
            }
        }

        override fun cleanup() {
            body?.close()
        }

        override fun cancel() {
            call?.cancel()
        }

        override fun getDataClass(): Class<InputStream> = InputStream::class.java

        override fun getDataSource(): DataSource = DataSource.REMOTE
    }
}
