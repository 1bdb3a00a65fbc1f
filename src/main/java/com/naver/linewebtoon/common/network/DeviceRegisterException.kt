/*
 * An ApiError whose errorType maps its code to a DeviceRegisterError anew on each read.
 */
package com.naver.linewebtoon.common.network

class DeviceRegisterException(errorCode: String?, message: String?) : ApiError(errorCode, message) {
    val errorType: DeviceRegisterError get() = DeviceRegisterError.fromErrorCode(errorCode)
}
