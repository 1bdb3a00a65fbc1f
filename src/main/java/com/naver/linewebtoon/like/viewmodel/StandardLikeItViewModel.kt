/*
 * Reports likes and unlikes of standard episodes through the event like log call, always sending
 * the WEBTOON title type.
 */
package com.naver.linewebtoon.like.viewmodel

import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import io.reactivex.Completable

/**
 * Like button of original and fan-translated episodes.
 */
class StandardLikeItViewModel(viewerData: EpisodeViewerData) : LikeItViewModel(viewerData) {

    /**
     * ignoreElements keeps only completion or error, which onLikeClick uses to post the like
     * bundle or undo the change.
     */
    override fun requestLike(viewerData: EpisodeViewerData, liked: Boolean): Completable =
        WebtoonAPI.eventLikeItLog(TitleType.WEBTOON.name, viewerData.titleNo, viewerData.episodeNo, liked, viewerData.linkUrl)
            .ignoreElements()
}
