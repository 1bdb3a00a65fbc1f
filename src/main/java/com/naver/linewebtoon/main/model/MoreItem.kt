/*
 * Wraps one MoreMenu entry for a menu row: the getters pass through the entry's image, title and
 * category values. moveTo starts the search, settings or fan translation screen for the matching
 * entry and then sends a "More" analytics event. Other entries open nothing but still send the
 * event.
 */
package com.naver.linewebtoon.main.model

import android.view.View
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.main.MoreMenu
import com.naver.linewebtoon.search.SearchActivity
import com.naver.linewebtoon.setting.SettingActivity
import com.naver.linewebtoon.title.translation.FanTranslatedTitlesActivity

data class MoreItem(val moreMenu: MoreMenu) {

    val imageResource: Int
        get() = moreMenu.resId

    val titleResId: Int
        get() = moreMenu.titleResId

    fun getNClickEventCategory(): String = moreMenu.nClickEventCategory

    fun moveTo(view: View, moreItem: MoreItem) {
        // With no context, it returns before sending any event.
        if (view.context == null) {
            return
        }

        when (moreMenu) {
            MoreMenu.SEARCH -> SearchActivity.start(view.context)
            MoreMenu.SETTINGS -> SettingActivity.startSettings(view.context)
            MoreMenu.FAN_TRANSLATION -> FanTranslatedTitlesActivity.start(view.context)
            else -> {
            }
        }
        // The category is read from the moreItem argument, not from this instance's moreMenu.
        GaTracker.sendEvent("More", moreItem.getNClickEventCategory())
    }
}
