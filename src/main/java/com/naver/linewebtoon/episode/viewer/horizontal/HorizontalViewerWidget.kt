/*
 * Filters touch events before the ViewPager handles them. isAllowed decides each event from
 * swipeDirection and from the horizontal distance since the last down event, and both the
 * intercept path and the touch path drop the events it rejects. Pointer-index exceptions from the
 * pager are treated as unhandled events.
 */
package com.naver.linewebtoon.episode.viewer.horizontal

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Pager of the cut viewer. Swipes against the allowed direction are not passed to the pager.
 */
class HorizontalViewerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    var swipeDirection: SwipeDirection = SwipeDirection.All

    /**
     * The x position of the last ACTION_DOWN, the reference point for the moves that follow it.
     */
    private var initialX = 0f

    private fun isAllowed(event: MotionEvent): Boolean {
        when (swipeDirection) {
            SwipeDirection.All -> return true
            SwipeDirection.None -> return false
            else -> Unit
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialX = event.x
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - initialX
                // With Right, a finger going from x 100 to 130 gives dx 30 and passes, while 100
                // to 70 gives -30 and is dropped; Left is the mirror case, and a move of 0 passes
                // both.
                return if (swipeDirection == SwipeDirection.Right) dx >= 0 else dx <= 0
            }
        }
        // Up, cancel and all other actions pass.
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!isAllowed(ev)) return false
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Multi-touch can hand the pager a pointer index it no longer tracks.
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isAllowed(ev)) return false
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
