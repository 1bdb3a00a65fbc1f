package com.naver.linewebtoon.episode.viewer.model

/**
 * Reasons for reporting a fan translation, in the order the report dialog lists them. The name is
 * sent to the server.
 */
enum class TranslationReportType {
    POOR_TRANSLATION,
    INAPPROPRIATE_CONTENT,
    SPAM,
    ETC
}
