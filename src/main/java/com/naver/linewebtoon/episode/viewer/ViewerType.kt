package com.naver.linewebtoon.episode.viewer

/**
 * How an episode is shown: one vertical strip, one cut a page, or a motion (effect) toon.
 */
enum class ViewerType {
    SCROLL,
    CUT,
    MOTION;

    companion object {
        /**
         * SCROLL for a null or unknown name.
         */
        @JvmStatic
        fun findByName(name: String?): ViewerType = values().firstOrNull { it.name == name } ?: SCROLL
    }
}
