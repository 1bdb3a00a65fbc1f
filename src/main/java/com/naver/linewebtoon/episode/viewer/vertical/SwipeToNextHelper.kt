package com.naver.linewebtoon.episode.viewer.vertical

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.math.max
import kotlin.math.min

/**
 * Pull past the end of the episode to open the next one. The pull raises an arrow from the bottom
 * of the content; releasing it beyond the threshold calls the listener.
 */
class SwipeToNextHelper(private val contentLayout: FrameLayout) {

    fun interface SwipeToNextListener {
        fun onSwipeToNext()
    }

    private var swipeEnabled = false
    private var listener: SwipeToNextListener? = null
    private var pulled = 0
    private var threshold = 0

    private val indicator: ImageView = ImageView(contentLayout.context).apply {
        setImageResource(android.R.drawable.arrow_up_float)
        visibility = View.GONE
    }

    init {
        contentLayout.addView(
            indicator,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            )
        )
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
        if (!enabled) reset()
    }

    fun setSwipeToNextListener(listener: SwipeToNextListener?) {
        this.listener = listener
    }

    /**
     * While a pull is shown, scrolling back down shrinks it first. Returns true when the helper
     * took the distance.
     */
    fun onPreScroll(dy: Int): Boolean {
        if (!swipeEnabled || pulled <= 0 || dy >= 0) return false
        pulled = max(0, pulled + dy)
        updateIndicator()
        return true
    }

    fun onScroll(dy: Int) {
        if (!swipeEnabled || dy <= 0) return
        pulled = min(threshold * 2, pulled + dy)
        updateIndicator()
    }

    fun onRelease() {
        if (swipeEnabled && threshold > 0 && pulled >= threshold) {
            listener?.onSwipeToNext()
        }
        reset()
    }

    fun onLayoutChanged() {
        updateIndicator()
    }

    fun onSizeChanged(width: Int, height: Int) {
        // A pull of a fifth of the screen opens the next episode.
        threshold = height / 5
    }

    private fun reset() {
        pulled = 0
        updateIndicator()
    }

    private fun updateIndicator() {
        if (pulled <= 0) {
            indicator.visibility = View.GONE
            return
        }
        indicator.visibility = View.VISIBLE
        indicator.translationY = -pulled / 2f
        indicator.alpha = if (threshold > 0) min(1f, pulled.toFloat() / threshold) else 1f
    }
}
