/*
 * Row model pairing a favorite title with display text for its author and latest downloadable
 * episode.
 */
package com.naver.linewebtoon.download.model

import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.my.model.FavoriteTitle

class SubscribedDownloadItem(val favoriteTitle: FavoriteTitle, val author: String, val episodeNo: String) {
    /**
     * Builds the author text from picture and writing author names, and the episode text as "#"
     * plus episodeSeq, e.g. 12 gives "#12".
     */
    constructor(favoriteTitle: FavoriteTitle) : this(
        favoriteTitle,
        ContentFormatUtils.formatArtistNames(
            favoriteTitle.pictureAuthorName,
            favoriteTitle.writingAuthorName
        ),
        "#${favoriteTitle.latestEpisodeDownload.episodeSeq}"
    )
}
