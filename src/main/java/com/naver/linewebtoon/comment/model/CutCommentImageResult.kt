/*
 * Holds the image URL for a cut comment, mutable and initially null.
 */
package com.naver.linewebtoon.comment.model

data class CutCommentImageResult(
    var url: String? = null
)
