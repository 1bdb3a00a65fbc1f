package com.naver.linewebtoon.comment.request

/**
 * Error codes of the comment server that get their own message.
 */
enum class CommentResponseCode {
    COMMENT_ALREADY_LIKE,
    COMMENT_UNABLE_LIKE,
    COMMENT_ALREADY_DISLIKE,
    COMMENT_UNABLE_DISLIKE;

    companion object {
        /**
         * Null for other codes.
         */
        @JvmStatic
        fun findCode(code: String?): CommentResponseCode? = values().firstOrNull { it.name == code }
    }
}
