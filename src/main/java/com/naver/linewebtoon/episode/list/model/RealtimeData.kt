package com.naver.linewebtoon.episode.list.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Like state and count of one episode, fetched apart from the list so they stay current.
 */
data class RealtimeData(
    val episodeNo: Int = 0,
    @field:JsonProperty("likeit") val isLikeit: Boolean = false,
    val likeitCount: Int = 0
)
