package com.naver.linewebtoon.comment

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

/**
 * An expandable list that tells how far it is scrolled from its top, in pixels.
 */
class ScrollGettableExpandableListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.expandableListViewStyle
) : ExpandableListView(context, attrs, defStyleAttr) {

    /**
     * Exact while the first row is shown; further down, rows above the first shown one are counted
     * at its height.
     */
    fun getListScrollY(): Int {
        val first = getChildAt(0) ?: return 0
        return firstVisiblePosition * first.height - first.top
    }
}
