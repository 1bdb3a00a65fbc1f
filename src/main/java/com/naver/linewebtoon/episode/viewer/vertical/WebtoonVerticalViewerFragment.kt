/*
 * Vertical viewer for webtoon episodes: it supplies the webtoon view model to the base fragment
 * and sets the screen orientation once episode content is ready.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import android.content.pm.ActivityInfo
import androidx.fragment.app.activityViewModels
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData
import com.naver.linewebtoon.episode.viewer.viewmodel.ViewerViewModel
import com.naver.linewebtoon.episode.viewer.viewmodel.WebtoonViewerViewModel

/**
 * Webtoon viewer Fragment.
 */
class WebtoonVerticalViewerFragment : VerticalViewerFragment() {

    /**
     * Scoped to the activity, so the hosting activity and its other fragments share this instance.
     */
    private val webtoonViewModel: WebtoonViewerViewModel by activityViewModels()

    override val viewerViewModel: ViewerViewModel
        get() = webtoonViewModel

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Content with feartoon info locks the screen to portrait; any other content lets the system
     * choose orientation again, undoing an earlier lock.
     */
    override fun onContentReady(viewerData: EpisodeViewerData) {
        super.onContentReady(viewerData)

        // Handle normal/feartoon orientation
        activity?.let { activity ->
            if (viewerData.feartoonInfo != null) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }
}
