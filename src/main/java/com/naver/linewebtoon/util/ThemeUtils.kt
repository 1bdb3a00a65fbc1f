package com.naver.linewebtoon.util

import android.content.Context
import android.content.res.Configuration

object ThemeUtils {

    /**
     * Whether the app is shown in its dark theme now (the night configuration is in effect).
     */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun isDarkTheme(context: Context): Boolean = isDarkMode(context)

    @JvmStatic
    fun isNightMode(context: Context): Boolean = isDarkMode(context)
}
