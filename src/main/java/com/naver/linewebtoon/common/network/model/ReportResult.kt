package com.naver.linewebtoon.common.network.model

/**
 * The answer to a report: whether it was taken.
 */
class ReportResult(
    var isSuccess: Boolean = false
)
