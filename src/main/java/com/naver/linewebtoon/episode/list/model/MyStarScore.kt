package com.naver.linewebtoon.episode.list.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The signed-in reader's own rating of a title; isHasScore is false when the reader never rated.
 */
data class MyStarScore(
    val score: Int = 0,
    @field:JsonProperty("hasScore") val isHasScore: Boolean = false
)
