/*
 * Copies the fields of a recent-episode record or of a favorite into a new MyWebtoonTitle, so both
 * sources fill the same row type. Each call builds a fresh object and changes neither argument. A
 * non-null episode decides the last read position.
 */
package com.naver.linewebtoon.main.home.my

import com.naver.linewebtoon.episode.list.model.Episode
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.main.model.MyWebtoonTitle
import com.naver.linewebtoon.my.model.FavoriteTitle

/**
 * Builds the rows of the "my webtoons" list from favorites and from recently read episodes. The
 * last read episode comes from the stored episode when there is one.
 */
object MyWebtoonTitleFactory {

    @JvmStatic
    fun create(recentEpisode: RecentEpisode, episode: Episode?): MyWebtoonTitle = MyWebtoonTitle().apply {
        titleNo = recentEpisode.titleNo
        titleName = recentEpisode.titleName
        titleType = recentEpisode.titleType
        languageCode = recentEpisode.languageCode
        teamVersion = recentEpisode.teamVersion
        thumbnail = recentEpisode.titleThumbnail
        representGenre = recentEpisode.genreCode
        // A non-null episode overrides the numbers kept in the recent record; with null, the
        // record's own episodeNo and episodeSeq are used.
        lastReadEpisodeNo = episode?.episodeNo ?: recentEpisode.episodeNo
        lastReadEpisodeSeq = episode?.episodeSeq ?: recentEpisode.episodeSeq
        isUpdated = recentEpisode.isUpdated
        // Rows built here are always unfavorited, even when the same title is also a favorite.
        isFavorited = false
    }

    @JvmStatic
    fun createFavorite(favoriteTitle: FavoriteTitle, episode: Episode?): MyWebtoonTitle = MyWebtoonTitle().apply {
        titleNo = favoriteTitle.titleNo
        titleName = favoriteTitle.titleName
        titleType = favoriteTitle.titleType
        languageCode = favoriteTitle.languageCode
        teamVersion = favoriteTitle.teamVersion
        thumbnail = favoriteTitle.thumbnail
        representGenre = favoriteTitle.representGenre
        // A favorite without a stored episode gets 0 for both last read numbers.
        lastReadEpisodeNo = episode?.episodeNo ?: 0
        lastReadEpisodeSeq = episode?.episodeSeq ?: 0
        isUpdated = favoriteTitle.isUpdated
        isFavorited = true
    }
}
