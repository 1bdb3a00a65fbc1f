/*
 * Preference whose click first passes a shared ClickThrottle, then dispatches in order: onClick,
 * its own click listener, the tree click listener, and finally the intent.
 */
package com.naver.linewebtoon.setting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.Preference
import com.naver.linewebtoon.common.util.ClickThrottle

open class DebouncePreference(context: Context, attrs: AttributeSet): Preference(context, attrs) {
    companion object {
        /**
         * Held in the companion, so one click on any DebouncePreference also throttles every other
         * instance.
         */
        private val clickThrottle = ClickThrottle(1000)
    }

    override fun performClick(view: View) {
        if (!clickThrottle.isClickable()) return

        if (isEnabled) {
            onClick()

            // A listener returning true consumes the click, so later steps and the intent are
            // skipped.
            if (onPreferenceClickListener?.onPreferenceClick(this) == true) return
            if (preferenceManager?.onPreferenceTreeClickListener?.onPreferenceTreeClick(this) == true) return

            if (intent != null) {
                context.startActivity(intent)
            }
        }
    }
}
