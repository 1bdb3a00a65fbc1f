/*
 * Carries the type of a comment report result, null when absent.
 */
package com.naver.linewebtoon.comment.model

data class CommentReportResult(
    val type: String? = null
)
