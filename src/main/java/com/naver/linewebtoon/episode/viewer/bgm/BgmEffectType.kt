package com.naver.linewebtoon.episode.viewer.bgm

/**
 * Effect names an episode gives for its background music: FADE and FADE_ALL fade out on stop,
 * SLOW fades in on start.
 */
enum class BgmEffectType {
    FADE,
    FADE_ALL,
    SLOW
}
