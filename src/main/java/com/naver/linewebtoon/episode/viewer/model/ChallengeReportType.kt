package com.naver.linewebtoon.episode.viewer.model

/**
 * Reasons for reporting a challenge episode, in the order the report dialog lists them. The name
 * is sent to the server.
 */
enum class ChallengeReportType {
    NUDITY_OR_SEXUAL,
    VIOLENCE_OR_GRAPHIC,
    HATE_SPEECH_OR_ABUSIVE,
    SPAM_OR_ADVERTISEMENT,
    COPYRIGHT_INFRINGEMENT
}
