/*
 * An ApiError that also carries a separate remoteMessage; every argument defaults to empty.
 */
package com.naver.linewebtoon.common.network

class CoinRedeemException(
    errorCode: String? = "",
    message: String? = "",
    val remoteMessage: String? = ""
) : ApiError(errorCode, message)
