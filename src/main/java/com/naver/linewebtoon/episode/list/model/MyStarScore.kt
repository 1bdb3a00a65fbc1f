package com.naver.linewebtoon.episode.list.model

/**
 * The signed-in reader's own rating of a title; isHasScore is false when the reader never rated.
 */
data class MyStarScore(
    val score: Int = 0,
    val isHasScore: Boolean = false
)
