package com.naver.webtoon.toonviewer.resource.sound

interface SoundLoader<T> {
    /**
     * Hands over a local file path of the sound once it is available.
     */
    fun load(
        soundInfo: T,
        success: (filePath: String, soundInfo: T) -> Unit
    )
}
