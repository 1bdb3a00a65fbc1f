/*
 * Carries a possibly null ErrorMessage under its single message field.
 */
package com.naver.linewebtoon.common.network.model

data class ErrorResponse(
    val message: ErrorMessage?,
)
