package com.naver.linewebtoon.setting.push

import android.content.Context
import androidx.preference.PreferenceManager
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.common.config.ApplicationProperties
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.setting.SettingFragment
import com.naver.linewebtoon.setting.push.model.PushType

/**
 * Sends this device's push settings (the switches of the settings screen, sleep mode and the push
 * token) to the server.
 */
object PushSettingManager {

    private const val KEY_PUSH_TOKEN = "push_token"

    /**
     * Keeps a new or refreshed push token and registers it with the current settings.
     */
    @JvmStatic
    fun registerToken(context: Context, token: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_PUSH_TOKEN, token).apply()
        syncPushSettings()
    }

    /**
     * Sends the settings again, for example after the account changed.
     */
    @JvmStatic
    fun refresh() {
        syncPushSettings()
    }

    @JvmStatic
    fun syncPushSettings() {
        val context = LineWebtoonApplication.contextHolder?.context ?: return
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val params = HashMap<String, String>()
        PushType.values()
            .filter { it.isAvailableFeature() }
            .forEach { type ->
                type.preferenceKey?.let { key -> params[key] = preferences.getBoolean(key, true).toString() }
            }
        val appPreferences = ApplicationPreferences.getInstance()
        params["sleep"] = appPreferences.isSleepModeEnabled.toString()
        params["sleepStartTime"] = SettingFragment.getSleepTimeText(true)
        params["sleepEndTime"] = SettingFragment.getSleepTimeText(false)
        params["deviceKey"] = ApplicationProperties.getInstance().deviceKey
        params["language"] = appPreferences.languageCode
        params["timeZoneId"] = appPreferences.timeZoneId
        preferences.getString(KEY_PUSH_TOKEN, null)?.let { params["pushToken"] = it }

        WebtoonAPI.setAlarmInfo(params)
            .subscribe({ AppLogger.debug("push settings synced") }, { AppLogger.error(it) })
    }
}
