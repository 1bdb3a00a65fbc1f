/*
 * Jackson-mapped episode page of a challenge title; JSON keys that are absent leave the zero or
 * null defaults.
 */
package com.naver.linewebtoon.episode.list.model

import com.fasterxml.jackson.annotation.JsonProperty

data class ChallengeEpisodeList (
    @JsonProperty("episode") val episodes: List<Episode>? = null,
    @JsonProperty("count") val count: Int = 0,
    @JsonProperty("totalServiceEpisodeCount") val totalServiceEpisodeCount: Int = 0,
    @JsonProperty("now") val now: Long = 0
)
