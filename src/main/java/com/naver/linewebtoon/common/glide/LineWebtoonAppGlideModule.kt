/*
 * Sets Glide's app-wide defaults and model loaders: applyOptions installs the disk cache and
 * ARGB_8888 decoding, and registerComponents maps GlideUrl, Uri, ImageInfo and TranslatedImageInfo
 * models to InputStream loaders so requests built from them can be fetched.
 */
package com.naver.linewebtoon.common.glide

import android.content.Context
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.naver.linewebtoon.common.glide.loader.image.ImageInfoLoaderFactory
import com.naver.linewebtoon.common.glide.loader.translation.TranslatedImageInfoLoaderFactory
import com.naver.linewebtoon.common.glide.loader.uri.UriLoaderFactory
import com.naver.linewebtoon.common.glide.loader.url.GlideUrlLoaderFactory
import com.naver.linewebtoon.episode.viewer.model.ImageInfo
import com.naver.linewebtoon.title.translation.model.TranslatedImageInfo
import java.io.InputStream

/**
 * GlideModule 설정 클래스
 */
@GlideModule
class LineWebtoonAppGlideModule : AppGlideModule() {

    /**
     * ARGB_8888 keeps full colour and alpha at four bytes per pixel and becomes the default for
     * every request that does not override it.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 로컬 디스크 캐시 설정
        builder.setDiskCache(DiskCacheFactory(context))

        // 리소스 포맷 설정
        builder.setDefaultRequestOptions(
            RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888)
        )
    }

    /**
     * replace drops Glide's existing GlideUrl loaders so every URL fetch goes through
     * GlideUrlLoaderFactory; append adds the ImageInfo and TranslatedImageInfo loaders after any
     * already registered.
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Http 커넥션 설정
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            GlideUrlLoaderFactory()
        )

        // prepend makes UriLoaderFactory, built from the content resolver and assets, the first
        // candidate for Uri models, ahead of Glide's own Uri loaders.
        val contentResolver = context.contentResolver
        val assets = context.assets

        // URI 스트림 로더 설정
        registry.prepend(
            Uri::class.java,
            InputStream::class.java,
            UriLoaderFactory(contentResolver, assets)
        )

        // 에피소드 이미지 로더 설정
        registry.append(
            ImageInfo::class.java,
            InputStream::class.java,
            ImageInfoLoaderFactory()
        )

        // 번역 이미지 로더 설정
        registry.append(
            TranslatedImageInfo::class.java,
            InputStream::class.java,
            TranslatedImageInfoLoaderFactory()
        )
    }
}
