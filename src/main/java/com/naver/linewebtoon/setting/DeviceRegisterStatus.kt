package com.naver.linewebtoon.setting

/**
 * Where this device stands among the devices registered for purchased content.
 */
enum class DeviceRegisterStatus {
    /** This device is registered. */
    CURRENT,

    /** Other devices are registered, this one is not. */
    REGISTERED_OTHER,

    /** No device is registered. */
    NOT_REGISTERED
}
