/*
 * Wraps one optional ChallengeEpisodeList, which is null by default.
 */
package com.naver.linewebtoon.episode.list.model

data class ChallengeEpisodeListResult (
    val episodeList: ChallengeEpisodeList? = null
)
