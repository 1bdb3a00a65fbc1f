/*
 * Keeps the list of supported display settings with one row marked selected. The list is built
 * from the saved setting at creation and rebuilt after each selection.
 */
package com.naver.linewebtoon.setting

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.common.config.DisplaySetting
import com.naver.linewebtoon.common.preference.AppPreferences

/**
 * Lists the display settings this device supports with the current one selected; selecting one
 * saves it and applies its night mode.
 */
class DisplaySettingViewModel : ViewModel() {

    private val _uiModels = MutableLiveData<List<DisplaySettingUiModel>>(buildUiModels(DisplaySetting.current()))
    val uiModels: LiveData<List<DisplaySettingUiModel>>
        get() = _uiModels

    fun select(uiModel: DisplaySettingUiModel) {
        // Tapping the row already selected changes nothing and writes nothing.
        if (uiModel.selected) return
        AppPreferences.setDisplaySetting(uiModel.setting)
        AppCompatDelegate.setDefaultNightMode(uiModel.setting.getNightMode())
        _uiModels.value = buildUiModels(uiModel.setting)
    }

    /**
     * Unsupported settings are left out, and only the setting equal to current is marked selected.
     */
    private fun buildUiModels(current: DisplaySetting): List<DisplaySettingUiModel> =
        DisplaySetting.values()
            .filter { it.isSupported }
            .map { DisplaySettingUiModel(it, it == current) }
}
