package com.naver.linewebtoon.setting.push

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * A stable id for this installation: the platform's Android id, or a random id made once and kept
 * when the platform gives none.
 */
object DeviceIdProvider {

    private const val PREFERENCES_NAME = "device_id"
    private const val KEY_DEVICE_ID = "deviceId"

    @JvmStatic
    @SuppressLint("HardwareIds")
    fun get(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) {
            return androidId
        }
        val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        return preferences.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(KEY_DEVICE_ID, it).apply()
        }
    }
}
