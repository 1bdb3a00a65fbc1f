package com.naver.linewebtoon.episode.list.model

/**
 * Title data of one fan translation (title, language and team).
 */
data class TranslatedTitleDetail(
    val titleNo: Int = 0,
    val titleName: String? = null,
    val writingAuthorName: String? = null,
    val pictureAuthorName: String? = null,
    val synopsis: String? = null,
    val thumbnail: String? = null,
    val shareThumbnailUrl: String? = null,
    val imagePath: String? = null,
    val theme: String? = null,
    val languageCode: String? = null,
    val languageName: String? = null,
    val teamVersion: Int = 0,
    val teamName: String? = null,
    val firstEpisodeNo: Int = 0,
    val totalEpisodeCount: Int = 0,
    val ageGradeNotice: Boolean = false,
    val linkUrl: String? = null
)
