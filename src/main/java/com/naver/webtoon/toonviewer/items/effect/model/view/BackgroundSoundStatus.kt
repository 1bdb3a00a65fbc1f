package com.naver.webtoon.toonviewer.items.effect.model.view

/**
 * Place of a page in a run of pages sharing one background sound: the first starts it, the
 * middle ones keep it playing, the last ends it.
 */
enum class BackgroundSoundStatus {
    START,
    PLAY,
    END
}
