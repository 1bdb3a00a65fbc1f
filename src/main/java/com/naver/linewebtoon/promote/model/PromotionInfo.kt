/*
 * Holds a promotion's display data and decides through isValid whether it currently applies to
 * this device.
 */
package com.naver.linewebtoon.promote.model

import android.text.TextUtils
import com.naver.linewebtoon.common.network.NetworkChecker
import com.naver.linewebtoon.common.preference.ApplicationPreferences

open class PromotionInfo(
    var promotionName: String? = null,
    var language: String? = null,
    var languageCode: String? = null,
    var startTimeMillis: Long = 0,
    var endTimeMillis: Long = 0,
    var status: String? = null,
    var inAppUrl: String? = null,
    var mccList: MutableList<String>? = null,
    var type: String? = null,
    var consumed: Boolean = false,
    var muteDays: Int = 0
) {
    private val STATUS_OPEN = "OPEN"

    /**
     * Every check must pass: status OPEN, the device MCC in mccList when a list is given, a
     * matching language code, and the current time inside the window.
     */
    open fun isValid(): Boolean {
        if (!TextUtils.equals(status, STATUS_OPEN)) {
            return false
        }
        val contentLanguage = ApplicationPreferences.getInstance().getContentLanguage()
        if (mccList != null) {
            mccList?.firstOrNull { it == NetworkChecker.getInstance().getMcc() } ?: return false
            if (languageCode != null && !TextUtils.equals(languageCode, contentLanguage.language)) {
                return false
            }
        } else {
            // Without an MCC list a language code is required, and a null one fails against a set
            // content language.
            if (!TextUtils.equals(languageCode, contentLanguage.language)) {
                return false
            }
        }

        // Adding 1 makes the start exclusive: with start 1000 and end 2000, the promotion is valid
        // from 1001 through 1999 ms.
        val startTime = this.startTimeMillis + 1
        val endTime = this.endTimeMillis
        val current = System.currentTimeMillis()
        return startTime <= current && endTime > current
    }
}
