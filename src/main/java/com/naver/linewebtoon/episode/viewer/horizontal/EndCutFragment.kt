package com.naver.linewebtoon.episode.viewer.horizontal

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * Placeholder page after the end of an episode while the next one ("episodeNo") loads. The pager
 * replaces it with the next episode's cuts once they arrive.
 */
class EndCutFragment : Fragment() {

    val episodeNo: Int
        get() = arguments?.getInt("episodeNo") ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = FrameLayout(inflater.context)
        layout.addView(
            ProgressBar(inflater.context),
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
        return layout
    }
}
