package com.naver.linewebtoon.comment.model

/**
 * A vote on a comment; the name is the voteStatus the comment server reads.
 */
enum class VoteType {
    SYMPATHY,
    ANTIPATHY
}
