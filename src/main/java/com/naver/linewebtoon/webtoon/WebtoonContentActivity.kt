/*
 * Base activity that refreshes its screen when a title update broadcast arrives. It registers the
 * receiver in onCreate and unregisters it in onDestroy. In between, an UPDATED or NOT_CHANGED
 * status calls the subclass's onTitleUpdated.
 */
package com.naver.linewebtoon.webtoon

import android.content.BroadcastReceiver
import android.os.Bundle
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.title.TitleUpdateManager
import com.naver.linewebtoon.title.TitleUpdateWorker

abstract class WebtoonContentActivity : RxOrmBaseActivity() {
    /**
     * The field is nullable so onDestroy can clear it after unregistering, which keeps the
     * receiver from being unregistered twice.
     */
    private var titleUpdateReceiver: BroadcastReceiver? = TitleUpdateWorker.createUpdateReceiver { status ->
        when (status) {
            // An update and a reused recent update both refresh the screen. A failure is ignored.
            TitleUpdateManager.STATUS_UPDATED,
            TitleUpdateManager.STATUS_NOT_CHANGED -> onTitleUpdated()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering only happens here, so broadcasts arrive from onCreate until onDestroy, even
        // while the activity is in the background.
        registerReceiver(titleUpdateReceiver, TitleUpdateWorker.updateIntentFilter())
    }

    override fun onDestroy() {
        super.onDestroy()
        titleUpdateReceiver?.let {
            unregisterReceiver(it)
            titleUpdateReceiver = null
        }
    }

    /**
     * Runs on every matching broadcast, so subclasses must be able to handle repeated calls.
     */
    abstract fun onTitleUpdated()
}
