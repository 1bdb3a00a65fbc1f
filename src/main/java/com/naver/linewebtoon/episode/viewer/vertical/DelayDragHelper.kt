/*
 * Decides from RecyclerView scroll states whether a drag at a point where vertical scrolling is
 * not possible counts as pending. Once the list rests idle and unable to scroll for 400 ms, the
 * next drag that still cannot scroll sets isDragPending. Any drag or idle state in which vertical
 * scrolling is possible cancels the timer and clears both flags.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.logger.AppLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DelayDragHelper {
    private var scrollAllowed = false
    private val scope = MainScope()
    private var idleJob: Job? = null
    private var dragPending = scrollAllowed

    val isDragPending: Boolean get() = dragPending

    private fun onDragging(canScrollVertical: Boolean) {
        if (canScrollVertical) {
            idleJob?.cancel()
            reset()
        } else {
            // A drag that starts before the 400 ms idle timer fires copies false, so quick
            // repeated drags never count as pending.
            dragPending = scrollAllowed
        }
    }

    private fun onIdle(canScrollVertical: Boolean) {
        if (canScrollVertical) {
            idleJob?.cancel()
            reset()
        } else {
            idleJob = scope.launch {
                delay(400L)
                scrollAllowed = true
            }
        }
    }

    private fun reset() {
        dragPending = false
        scrollAllowed = false
    }

    fun onScrollStateChanged(state: Int, canScrollVertical: Boolean) {
        AppLogger.debug("onScrollStateChanged. state : $state, canScrollVertical : $canScrollVertical")
        when (state) {
            RecyclerView.SCROLL_STATE_DRAGGING ->
                onDragging(canScrollVertical)
            RecyclerView.SCROLL_STATE_IDLE ->
                onIdle(canScrollVertical)
        }
    }
}
