/*
 * Declares generic image loading, with success and failure callbacks and a priority, plus
 * cancellation keyed by the same image value.
 */
package com.naver.webtoon.toonviewer.resource.image

import android.graphics.drawable.Drawable

import com.naver.webtoon.toonviewer.model.ContentsInfo
import com.naver.webtoon.toonviewer.resource.ResourcePriority

interface ImageLoader<T> {
    /**
     * Results come back only through the callbacks, since the function returns nothing.
     */
    fun load(
        imageInfo: T,
        info: ContentsInfo?,
        success: (drawable: Drawable, imageInfo: T) -> Unit,
        fail: (error: Throwable, imageInfo: ImageInfo) -> Unit,
        priority: ResourcePriority
    )

    fun cancel(imageInfo: T)
}
