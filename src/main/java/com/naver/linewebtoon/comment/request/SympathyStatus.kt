package com.naver.linewebtoon.comment.request

/**
 * The state a vote left a comment in, as the comment server names it.
 */
enum class SympathyStatus {
    SYMPATHY,
    SYMPATHY_CANCEL,
    ANTIPATHY,
    ANTIPATHY_CANCEL,
    NONE;

    companion object {
        /**
         * Unknown or missing names give NONE.
         */
        @JvmStatic
        fun findStatus(status: String?): SympathyStatus = values().firstOrNull { it.name == status } ?: NONE
    }
}
