package com.naver.linewebtoon.util

import android.content.Context
import android.content.Intent

/**
 * Intents for screens that can be opened from outside the app.
 */
object IntentFactory {

    @JvmStatic
    fun createIntent(context: Context, cls: Class<*>, vararg extras: Pair<String, Any?>): Intent =
        IntentUtils.createIntent(context, cls, *extras)

    /**
     * Opened from elsewhere, up navigation must rebuild the screen's parents.
     */
    @JvmStatic
    fun addUpExtras(intent: Intent): Intent = intent.putExtra(EXTRA_FROM_OUTSIDE, true)

    const val EXTRA_FROM_OUTSIDE = "fromOutside"
}
