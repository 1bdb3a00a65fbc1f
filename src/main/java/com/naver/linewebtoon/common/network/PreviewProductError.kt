/*
 * Sorts preview-product failures by API error code string; PreviewProductException reaches it
 * through its errorType getter.
 */
package com.naver.linewebtoon.common.network

import com.naver.linewebtoon.common.network.model.ApiErrorCode

enum class PreviewProductError {
    NOT_EXIST_PRODUCT,
    NOT_EXIST_RIGHT,
    WRONG_PRICE,
    BLACK_LIST_USER,
    ALREADY_BUY,
    UNKNOWN;

    companion object ErrorMapper {
        /**
         * Five ApiErrorCode codes map to entries of the same name, and any unmatched string
         * becomes UNKNOWN, so an unexpected code never makes this fail.
         */
        fun fromErrorCode(code: String): PreviewProductError =
            when (code) {
                ApiErrorCode.NOT_EXIST_PRODUCT.code -> NOT_EXIST_PRODUCT
                ApiErrorCode.NOT_EXIST_RIGHT.code -> NOT_EXIST_RIGHT
                ApiErrorCode.WRONG_PRICE.code -> WRONG_PRICE
                ApiErrorCode.BLACK_LIST_USER.code -> BLACK_LIST_USER
                ApiErrorCode.ALREADY_BUY.code -> ALREADY_BUY
                else -> UNKNOWN
            }
    }
}
