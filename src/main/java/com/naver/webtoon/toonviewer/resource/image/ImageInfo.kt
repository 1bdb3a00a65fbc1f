/*
 * Identifies an image by URI, with an optional expected size that defaults to null.
 */
package com.naver.webtoon.toonviewer.resource.image

import android.net.Uri

import com.naver.webtoon.toonviewer.util.Size

data class ImageInfo(
    val uri: Uri,
    val size: Size? = null
)
