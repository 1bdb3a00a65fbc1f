/*
 * Lists the home shortcut entries, each carrying a string resource id as its display label.
 */
package com.naver.linewebtoon.main.home

import com.tidee.ironservice.R

enum class ShortCut(val displayName: Int) {
    Daily(R.string.daily),
    Ranking(R.string.home_section_short_ranking),
    FanTranslation(R.string.fan_translation),
    Genre(R.string.genres),
    Settings(R.string.setting),
}
