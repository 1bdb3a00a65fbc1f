/*
 * Defines the More screen menu entries, each with a title, icon and tracking category, and filters
 * them into the list shown.
 */
package com.naver.linewebtoon.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.tidee.ironservice.R

enum class MoreMenu(
    @StringRes val titleResId: Int,
    @DrawableRes val resId: Int,
    val nClickEventCategory: String
) {
    SEARCH(R.string.search, R.drawable.more_search, "SearchMenu"),
    SETTINGS(R.string.setting, R.drawable.more_settings, "SettingsMenu"),
    FAN_TRANSLATION(R.string.fan_translation, R.drawable.more_fan_translation, "FanTranslateMenu"),
    ;

    companion object {
        @JvmStatic
        fun menuList(): List<MoreMenu> {
            // Keeps enum order and drops only FAN_TRANSLATION when fan translation display is off;
            // the preference is read on every call.
            return values().filterNot {
                if (it == FAN_TRANSLATION) {
                    // 팬 번역 노출 설정이 꺼져 있으면 메뉴에서 제외
                    !ApplicationPreferences.getInstance().displaySettings.displayFanTrans
                } else false
            }
        }
    }
}
