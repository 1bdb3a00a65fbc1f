package com.naver.linewebtoon.webtoon

import android.content.BroadcastReceiver
import android.os.Bundle
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.title.TitleUpdateWorker

abstract class WebtoonContentActivity : RxOrmBaseActivity() {
    private var titleUpdateReceiver: BroadcastReceiver? = TitleUpdateWorker.createUpdateReceiver { status ->
        when (status) {
            // Status 1 and status 2 both refresh the screen. Any other status is ignored.
            1,
            2 -> onTitleUpdated()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerReceiver(titleUpdateReceiver, TitleUpdateWorker.updateIntentFilter())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after unregistering so the receiver is never unregistered twice, which would
        // throw.
        titleUpdateReceiver?.let {
            unregisterReceiver(it)
            titleUpdateReceiver = null
        }
    }

    abstract fun onTitleUpdated()
}
