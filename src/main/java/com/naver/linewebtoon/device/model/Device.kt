/*
 * Describes one registered device; findOS reads platform and isCurrentDevice reads deviceKey.
 */
package com.naver.linewebtoon.device.model

import android.text.TextUtils
import com.naver.linewebtoon.common.config.ApplicationProperties
import java.util.Date

class Device {
    var deviceKey: String? = null
    var deviceName: String? = null
    var deviceSeq = 0
    var platform: String? = null
    var updateYmdt: Date? = null
    var createYmdt: Date? = null

    /**
     * A null or unlisted platform gives "UNKNOWN"; for example "APP_IPAD" gives "iPad".
     */
    fun findOS(): String =
        if (TextUtils.equals(platform, "APP_ANDROID")) {
            "Android"
        } else if (TextUtils.equals(platform, "APP_IPHONE")) {
            "iOS"
        } else if (TextUtils.equals(platform, "APP_IPAD")) {
            "iPad"
        } else {
            "UNKNOWN"
        }

    /**
     * TextUtils.equals is true when both keys are null, so a keyless device matches when the app
     * has no key either.
     */
    fun isCurrentDevice(): Boolean =
        TextUtils.equals(
            deviceKey,
            ApplicationProperties.getInstance().deviceKey
        )
}
