/*
 * Maps the saved light, dark or system display choice to an AppCompatDelegate night-mode constant.
 * When a saved or parsed value can't be used, it falls back to a supported default. SYSTEM counts
 * as supported only on Android Q and later.
 */
package com.naver.linewebtoon.common.config

import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.naver.linewebtoon.common.preference.AppPreferences

enum class DisplaySetting(val key: String) {
    LIGHT("light"),

    DARK("dark"),

    SYSTEM("system");

    fun getNightMode(): Int = when (this) {
        LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
        DARK -> AppCompatDelegate.MODE_NIGHT_YES
        SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }

    val isSupported: Boolean
        get() = when (this) {
            LIGHT, DARK -> true

            SYSTEM -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        }

    companion object {
        /**
         * A saved SYSTEM on an older device resolves to LIGHT through getDefault, and the stored
         * preference is left unchanged.
         */
        @JvmStatic
        fun current(): DisplaySetting {
            val saved = AppPreferences.getDisplaySetting()
            if (saved.isSupported) {
                return saved
            }
            return getDefault()
        }

        fun getDefault(): DisplaySetting {
            return if (SYSTEM.isSupported) {
                SYSTEM
            } else {
                LIGHT
            }
        }

        fun fromKey(key: String): DisplaySetting {
            // Unknown keys, including ones that differ only in case, give the default instead of
            // throwing as valueOf would.
            return values().firstOrNull { it.key == key } ?: getDefault()
        }
    }
}
