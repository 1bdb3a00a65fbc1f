/*
 * Lists the alerts the device screen shows, each with a title resource or -1 for none, a message
 * resource and a Cancel flag.
 */
package com.naver.linewebtoon.setting

import com.tidee.ironservice.R

enum class DeviceRegisterDialog(
    var title: Int, var message: Int,
    var hasNegativeButton: Boolean
) {
    REMOVE(
        -1, R.string.device_manage_alert_remove_message,
        true
    ),
    COUNT_EXCEEDED(
        R.string.device_manage_alert_exceeded_title,
        R.string.device_manage_alert_exceeded_message, false
    ),
    UNKNOWN(-1, R.string.unknown_error, false)
}
