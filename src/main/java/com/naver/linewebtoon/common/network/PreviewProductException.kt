/*
 * An ApiError exposing its code as a PreviewProductError, recomputed on every errorType read.
 */
package com.naver.linewebtoon.common.network

class PreviewProductException(
    errorCode: String?,
    message: String?
) : ApiError(errorCode, message) {

    val errorType: PreviewProductError
        get() = PreviewProductError.fromErrorCode(errorCode)
}
