package com.naver.linewebtoon.episode.viewer.model

/**
 * Reactions offered below an episode.
 */
enum class UserReaction {
    REPORT,
    SUBSCRIBE,
    SHARE
}
