package com.naver.linewebtoon.common.network.model

/**
 * An answer that only tells whether the request was carried out.
 */
class SuccessResult(
    val success: Boolean = false
)
