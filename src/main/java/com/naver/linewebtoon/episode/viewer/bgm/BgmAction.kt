package com.naver.linewebtoon.episode.viewer.bgm

/**
 * What a range of sort orders does with the background music.
 */
enum class BgmAction {
    PLAY,
    STOP
}
