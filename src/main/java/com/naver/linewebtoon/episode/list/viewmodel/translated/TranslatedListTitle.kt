/*
 * Copies a TranslatedTitleDetail once at construction into the header row's fields; only linkUrl
 * can be reassigned afterwards.
 */
package com.naver.linewebtoon.episode.list.viewmodel.translated

import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.episode.list.model.TranslatedTitleDetail
import com.naver.linewebtoon.episode.list.viewmodel.EpisodeListItemBaseViewModel

/**
 * Header row of a fan-translation episode list.
 */
class TranslatedListTitle(titleDetail: TranslatedTitleDetail) : EpisodeListItemBaseViewModel() {

    val titleNo = titleDetail.titleNo
    val titleName = titleDetail.titleName
    /**
     * formatArtistNames receives the picture author first, then the writing author.
     */
    val titleAuthorName: String? =
        ContentFormatUtils.formatArtistNames(titleDetail.pictureAuthorName, titleDetail.writingAuthorName)
    val synopsis = titleDetail.synopsis
    val thumbnail = titleDetail.thumbnail
    val shareThumbnailUrl = titleDetail.shareThumbnailUrl
    val imagePath = titleDetail.imagePath
    val theme = titleDetail.theme
    val languageCode = titleDetail.languageCode
    val languageName = titleDetail.languageName
    val teamVersion = titleDetail.teamVersion
    val teamName = titleDetail.teamName
    val firstEpisodeNo = titleDetail.firstEpisodeNo
    val totalCount = titleDetail.totalEpisodeCount
    val isNeedAgeGradeNotice = titleDetail.ageGradeNotice
    var linkUrl: String? = titleDetail.linkUrl

    /**
     * Always TITLE, so this row takes the header layout whatever its data.
     */
    override fun getViewType() = ViewType.TITLE
}
