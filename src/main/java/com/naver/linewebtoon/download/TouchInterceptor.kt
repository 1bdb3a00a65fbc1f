/*
 * Watches touch-down events on the RecyclerView and stores the item details under the touch in the
 * shared Ref for the predicate and observer to report.
 */
package com.naver.linewebtoon.download

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.download.selection.EpisodeDetailsLookup
import com.naver.linewebtoon.download.selection.EpisodeItemDetails
import kotlin.jvm.internal.Ref

class TouchInterceptor(
    private val ref: Ref.ObjectRef<EpisodeItemDetails?>,
    private val detailsLookup: EpisodeDetailsLookup
) :
    RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent,
    ): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                // With no item under the touch, returning true claims the gesture for this
                // listener, whose onTouchEvent does nothing.
                val currentItemDetails = detailsLookup.getItemDetails(e) ?: return true
                ref.element = currentItemDetails
            }
        }
        // Other events, and downs on an item, pass through to the tracker and child views.
        return false
    }
}
