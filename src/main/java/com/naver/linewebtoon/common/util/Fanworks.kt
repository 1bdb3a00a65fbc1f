@file:JvmName("Fanworks")

package com.naver.linewebtoon.common.util

import com.naver.linewebtoon.episode.viewer.model.ImageInfo
import com.naver.linewebtoon.title.translation.model.TranslatedImageInfo

/**
 * Whether the image is a fan translation's (fan work), not the original episode's.
 */
fun isFanWorks(imageInfo: ImageInfo): Boolean = imageInfo is TranslatedImageInfo
