package com.naver.linewebtoon.episode.viewer.model

/**
 * Kinds of recommended title sets below an episode.
 */
enum class RecommendType {
    READERS_ENJOY,
    CREATORS_PICK,
    SIMILAR_GENRE;

    companion object {
        /**
         * Null for a null or unknown name.
         */
        @JvmStatic
        fun resolve(name: String?): RecommendType? = values().firstOrNull { it.name == name }
    }
}
