package com.naver.linewebtoon.common.glide

import android.content.Context
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import java.io.File

/**
 * Image disk cache in the app's cache directory ("image_cache"), up to 250 MB.
 */
class DiskCacheFactory(context: Context) :
    DiskLruCacheFactory({ File(context.cacheDir, DIRECTORY) }, SIZE_BYTES) {

    companion object {
        const val DIRECTORY = "image_cache"
        const val SIZE_BYTES = 250L * 1024 * 1024
    }
}
