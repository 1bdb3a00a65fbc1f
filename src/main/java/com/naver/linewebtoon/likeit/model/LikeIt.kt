package com.naver.linewebtoon.likeit.model

/**
 * Like state of one content: its like count and "Y" when the reader likes it.
 */
data class LikeIt(
    var likeItCount: Int = 0,
    var likeItContentsYn: String? = null
)
