package com.naver.linewebtoon.comment.exception

/**
 * The comment server refused a request; code is its error code (see CommentResponseCode).
 */
class CommentApiException(val code: String?, message: String?) : Exception(message)
