/*
 * Base fragment that listens for title update broadcasts through its host activity. It calls
 * onTitleUpdated only for an UPDATED status. The receiver is registered in onCreate and
 * unregistered in onDestroy, both through the activity.
 */
package com.naver.linewebtoon.webtoon

import android.os.Bundle
import com.naver.linewebtoon.base.BaseFragment
import com.naver.linewebtoon.title.TitleUpdateManager
import com.naver.linewebtoon.title.TitleUpdateWorker

abstract class WebtoonContentFragment : BaseFragment() {
    private val titleUpdateReceiver = TitleUpdateWorker.createUpdateReceiver { status ->
        when (status) {
            // Only an update refreshes the screen here. A reused recent update is ignored.
            TitleUpdateManager.STATUS_UPDATED -> onTitleUpdated()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver is registered on the host activity, so it stays active for the fragment's
        // whole life from onCreate to onDestroy.
        activity?.registerReceiver(
            titleUpdateReceiver,
            TitleUpdateWorker.updateIntentFilter()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // This must be the same activity the receiver was registered on in onCreate.
        activity?.unregisterReceiver(titleUpdateReceiver)
    }

    abstract fun onTitleUpdated()
}
