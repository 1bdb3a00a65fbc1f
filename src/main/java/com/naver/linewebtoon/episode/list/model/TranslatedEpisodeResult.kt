package com.naver.linewebtoon.episode.list.model

/**
 * One page of a fan translation's episodes, with the link used when sharing the title.
 */
data class TranslatedEpisodeResult(
    val episodes: List<TranslatedEpisode>? = null,
    val linkUrl: String? = null
)
