package com.naver.linewebtoon.episode.list.model

/**
 * How an episode is opened to readers: freely, or after watching a reward ad.
 */
enum class ExposureType {
    NORMAL,
    REWARD_AD
}
