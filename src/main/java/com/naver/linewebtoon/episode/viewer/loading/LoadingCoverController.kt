package com.naver.linewebtoon.episode.viewer.loading

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.naver.linewebtoon.episode.viewer.model.LoadingState

/**
 * A cover over the viewer while an episode loads: shown with a progress indicator when loading
 * starts, hidden once the first images are shown or loading ended. The cover takes the touches so
 * the half-built viewer cannot be used.
 */
class LoadingCoverController(private val activity: Activity) {

    private var cover: FrameLayout? = null
    private var state: LoadingState? = null

    fun update(state: LoadingState?) {
        if (state == null || state == this.state) return
        this.state = state
        when (state) {
            LoadingState.START, LoadingState.DELAYED -> show()
            LoadingState.FIRST_COMPLETED, LoadingState.TERMINATE -> hide()
            LoadingState.RESUME -> Unit
        }
    }

    private fun show() {
        val cover = cover ?: createCover() ?: return
        cover.visibility = View.VISIBLE
        cover.bringToFront()
    }

    private fun hide() {
        cover?.visibility = View.GONE
    }

    private fun createCover(): FrameLayout? {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return null
        val cover = FrameLayout(activity).apply {
            setBackgroundColor(Color.WHITE)
            isClickable = true
            addView(
                ProgressBar(activity),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
        content.addView(cover, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.cover = cover
        return cover
    }

    fun release() {
        cover?.let { (it.parent as? ViewGroup)?.removeView(it) }
        cover = null
        state = null
    }
}
