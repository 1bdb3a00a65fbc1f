/*
 * Sorts a device-registration API error code string into one of four kinds through the ErrorMapper
 * companion, which DeviceRegisterException calls.
 */
package com.naver.linewebtoon.common.network

import com.naver.linewebtoon.common.network.model.ApiErrorCode

enum class DeviceRegisterError {
    REGISTER_EXCEEDED,
    ALREADY_REGISTER,
    DELETE_EXCEEDED,
    UNKNOWN;

    companion object ErrorMapper {
        /**
         * Matches against three ApiErrorCode codes; any other string falls to UNKNOWN.
         */
        fun fromErrorCode(code: String): DeviceRegisterError = when (code) {
            ApiErrorCode.DEVICE_ALREADY_REGISTER.code -> ALREADY_REGISTER
            ApiErrorCode.DEVICE_DELETE_EXCEEDED.code -> DELETE_EXCEEDED
            ApiErrorCode.DEVICE_REGISTER_EXCEEDED.code -> REGISTER_EXCEEDED
            else -> UNKNOWN
        }
    }
}
