package com.naver.webtoon.toonviewer.items.effect

/**
 * NONE: not initialized or released. PENDING: waiting for the start frame. PLAYING: started.
 * PAUSED: stopped while the viewer is in the background.
 */
enum class EffectStatus {
    NONE,
    PENDING,
    PLAYING,
    PAUSED
}
