/*
 * Bundles one image loader and one sound loader so they travel as a unit; ResourceWrapper builds a
 * forwarding one from another.
 */
package com.naver.webtoon.toonviewer.resource

import com.naver.webtoon.toonviewer.resource.image.ImageInfo
import com.naver.webtoon.toonviewer.resource.image.ImageLoader
import com.naver.webtoon.toonviewer.resource.sound.SoundInfo
import com.naver.webtoon.toonviewer.resource.sound.SoundLoader

data class ResourceLoader(
    val imageLoader: ImageLoader<ImageInfo>,
    val soundLoader: SoundLoader<SoundInfo>
)
