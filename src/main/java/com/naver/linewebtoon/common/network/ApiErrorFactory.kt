/*
 * Maps an API error code to an exception. Codes that CommentResponseCode knows are checked first
 * and become CommentApiException with the display text. The rest are looked up in ApiErrorCode and
 * grouped into the app's exception types, with ApiError for anything unmatched. A code known to
 * both lists therefore yields CommentApiException.
 */
package com.naver.linewebtoon.common.network

import com.naver.linewebtoon.comment.exception.CommentApiException
import com.naver.linewebtoon.comment.request.CommentResponseCode
import com.naver.linewebtoon.common.network.model.ApiErrorCode

/**
 * Turns an error code from an API error body into the exception the callers look for.
 */
object ApiErrorFactory {

    /**
     * message is the log text; displayMessage is the server's text meant for the user.
     */
    @JvmStatic
    fun create(code: String?, message: String, displayMessage: String?): Throwable =
        if (CommentResponseCode.findCode(code) != null) CommentApiException(code, displayMessage) else when (ApiErrorCode.findByCode(code)) {
            // Login, missing-content, blinded-content and favorite-limit errors carry only the log
            // text.
            ApiErrorCode.NOT_LOGIN -> AuthException(message)
            ApiErrorCode.NO_TITLE, ApiErrorCode.NO_EPISODE -> ContentNotFoundException(message)
            ApiErrorCode.BLIND_TITLE, ApiErrorCode.BLIND_EPISODE -> BlindContentException(message)
            ApiErrorCode.FAVORITE_LIMIT_EXCEED -> FavoriteLimitExceedException(message)
            // Device and product errors keep the code, so callers can tell which case occurred.
            ApiErrorCode.DEVICE_REGISTER_EXCEEDED, ApiErrorCode.DEVICE_ALREADY_REGISTER,
            ApiErrorCode.DEVICE_DELETE_EXCEEDED -> DeviceRegisterException(code, message)
            ApiErrorCode.NOT_EXIST_PRODUCT, ApiErrorCode.NOT_EXIST_RIGHT, ApiErrorCode.WRONG_PRICE,
            ApiErrorCode.BLACK_LIST_USER, ApiErrorCode.ALREADY_BUY -> PreviewProductException(code, message)
            // Apart from comment errors, only these coin, event and redeem errors carry
            // displayMessage; the other exceptions get just the log text.
            ApiErrorCode.STARTER_PACK_UNAVAILABLE, ApiErrorCode.UNAVAILABLE_EVENT,
            ApiErrorCode.CANNOT_PROVIDE_EVENT_GOODS, ApiErrorCode.NOT_SATISFIED_EVENT_CONDITION,
            ApiErrorCode.NOT_A_TARGET_OF_EVENT, ApiErrorCode.REDEEM_ALREADY_USE_CODE,
            ApiErrorCode.REDEEM_EXPIRED_CODE, ApiErrorCode.REDEEM_INVALID_CODE,
            ApiErrorCode.REDEEM_MISMATCHED_CONTENTS_LANGUAGE -> CoinRedeemException(code, message, displayMessage)
            else -> ApiError(code, message)
        }
}
