/*
 * Wraps an optional ResourceLoader in a new one that forwards image calls unchanged and filters
 * sound results. Each call reaches the wrapped loader's member when the call is made, and a null
 * loader or null member makes the call do nothing, with no callback. isPause and the soundOn
 * setting are read only when a sound finishes loading, so changing them while a load is pending
 * still decides whether that result is delivered.
 */
package com.naver.webtoon.toonviewer.resource

import android.graphics.drawable.Drawable

import com.naver.webtoon.toonviewer.ToonSetting
import com.naver.webtoon.toonviewer.model.ContentsInfo
import com.naver.webtoon.toonviewer.resource.image.ImageInfo
import com.naver.webtoon.toonviewer.resource.image.ImageLoader
import com.naver.webtoon.toonviewer.resource.sound.SoundInfo
import com.naver.webtoon.toonviewer.resource.sound.SoundLoader

class ResourceWrapper(var isPause: Boolean = false, val toonSetting: ToonSetting) {

    fun create(loader: ResourceLoader?) : ResourceLoader {
        return ResourceLoader(imageLoader = object :
            ImageLoader<ImageInfo> {
            override fun cancel(imageInfo: ImageInfo) {
                loader?.imageLoader?.cancel(imageInfo)
            }

            override fun load(
                imageInfo: ImageInfo,
                info: ContentsInfo?,
                success: (drawable: Drawable, imageInfo: ImageInfo) -> Unit,
                fail: (error: Throwable, imageInfo: ImageInfo) -> Unit,
                priority: ResourcePriority
            ) {
                // Image success and fail callbacks pass straight through, whatever isPause or the
                // sound setting say.
                loader?.imageLoader?.load(imageInfo, info, success, fail, priority)
            }
        }, soundLoader = object : SoundLoader<SoundInfo> {
            override fun load(
                soundInfo: SoundInfo,
                success: (filePath: String, soundInfo: SoundInfo) -> Unit
            ) {
                // A null soundOn value counts as off, so the file path is dropped and success is
                // never called for that load.
                loader?.soundLoader?.load(soundInfo) { filePath, info ->
                    // Deliver the sound only when sound is on and playback is not paused
                    toonSetting.soundOn.value?.takeIf { it }?.takeUnless { isPause }?.let {
                        success(filePath, info)
                    }
                }
            }
        })
    }
}
