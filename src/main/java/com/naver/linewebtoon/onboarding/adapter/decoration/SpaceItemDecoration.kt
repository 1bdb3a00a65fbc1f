/*
 * Adds a fixed gap after each list item except the last, on the right for a horizontal
 * LinearLayoutManager and below it otherwise.
 */
package com.naver.linewebtoon.onboarding.adapter.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given space between the items of a list, along its orientation.
 */
class SpaceItemDecoration(context: Context, @DimenRes spaceRes: Int) : RecyclerView.ItemDecoration() {

    /**
     * Read once from the dimension resource, in whole pixels.
     */
    private val space = context.resources.getDimensionPixelSize(spaceRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // An item being removed has no adapter position, and the last item gets no trailing gap;
        // with 5 items, position 4 is skipped.
        if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) {
            return
        }
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) {
            outRect.right = space
        } else {
            outRect.bottom = space
        }
    }
}
