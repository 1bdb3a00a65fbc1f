package com.naver.linewebtoon.episode.viewer.model

/**
 * Loading of an episode's images: START when the request begins, DELAYED when it takes long,
 * FIRST_COMPLETED when the first images are shown, RESUME when the viewer comes back and
 * TERMINATE when loading ended (done or failed).
 */
enum class LoadingState {
    START,
    DELAYED,
    FIRST_COMPLETED,
    RESUME,
    TERMINATE
}
