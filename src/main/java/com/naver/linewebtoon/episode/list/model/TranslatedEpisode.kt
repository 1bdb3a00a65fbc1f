package com.naver.linewebtoon.episode.list.model

import java.util.Date

/**
 * One episode of a fan translation as its episode list gives it.
 */
data class TranslatedEpisode(
    val titleNo: Int = 0,
    val episodeNo: Int = 0,
    val episodeSeq: Int = 0,
    val episodeTitle: String? = null,
    val thumbnailImageUrl: String? = null,
    val languageCode: String? = null,
    val teamVersion: Int = 0,
    val translateCompleted: Boolean = false,
    val likeitCount: Int = 0,
    val updateYmdt: Date? = null
)
