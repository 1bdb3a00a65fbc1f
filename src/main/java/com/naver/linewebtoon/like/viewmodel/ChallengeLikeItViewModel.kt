/*
 * Reports challenge episode likes through the challenge like log call; the liked flag is not
 * passed on, so likes and unlikes make the same call.
 */
package com.naver.linewebtoon.like.viewmodel

import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import io.reactivex.Completable

/**
 * Like button of challenge episodes.
 */
class ChallengeLikeItViewModel(viewerData: EpisodeViewerData) : LikeItViewModel(viewerData) {

    override fun requestLike(viewerData: EpisodeViewerData, liked: Boolean): Completable =
        WebtoonAPI.challengeLikeItLog(viewerData.titleNo, viewerData.episodeNo).ignoreElements()
}
