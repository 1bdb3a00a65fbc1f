package com.naver.linewebtoon.main

import android.os.Bundle

/**
 * A request to show one sub tab. extras carries the sub tab's parameters (MainTab.ARG_GENRE,
 * MainTab.ARG_WEEKDAY) for the fragment that shows it.
 */
data class TabRequest @JvmOverloads constructor(
    val subTab: MainTab.SubTab,
    val extras: Bundle? = null
)
