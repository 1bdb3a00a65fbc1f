package com.naver.linewebtoon.setting

import com.naver.linewebtoon.common.config.DisplaySetting

/**
 * One row of the display settings list.
 */
data class DisplaySettingUiModel(
    val setting: DisplaySetting,
    val selected: Boolean
)
