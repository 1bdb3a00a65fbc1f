/*
 * Base holder for toon items. bind stores the data in toonData, and while attached to the window
 * the holder listens to its own item view's layout changes, reporting the new width and height
 * with its adapter position through viewSizeChanged. The page and scroll hooks are empty, so
 * subclasses override only what they need; ToonRecyclerView calls them.
 */
package com.naver.webtoon.toonviewer

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.naver.webtoon.toonviewer.model.ToonData
import com.naver.webtoon.toonviewer.resource.ResourceLoader
import com.naver.webtoon.toonviewer.util.Size
import common.viewholder.DialogHelper

/**
 * @param DATA The toon data type.
 */
abstract class ToonViewHolder<DATA : ToonData>(view: View) :
    DialogHelper<DATA, RecyclerView>(view), View.OnLayoutChangeListener {

    internal var viewSizeChanged: ((position: Int, viewSize: Size) -> Unit)? = null

    var loader: ResourceLoader? = null

    override fun bind(data: DATA, view: RecyclerView?) {
        this.toonData = data
    }

    override fun onViewAttachedToWindow(view: RecyclerView?) {
        super.onViewAttachedToWindow(view)
        // Paired with the removal on detach, so views out of the window send no size reports.
        itemView.addOnLayoutChangeListener(this)
    }

    override fun onViewDetachedFromWindow(view: RecyclerView?) {
        super.onViewDetachedFromWindow(view)
        itemView.removeOnLayoutChangeListener(this)
    }

    open fun onUnselectedPage(view: RecyclerView) {

    }

    open fun onSelectedPage(view: RecyclerView) {

    }

    open fun onScrolled(dx: Int, dy: Int, view: RecyclerView) {

    }

    protected var toonData: DATA? = null

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // A holder with no adapter position (-1) reports nothing, so the callback never receives
        // -1.
        if (adapterPosition == ToonRecyclerView.UNKNOWN_PAGE_POSITION) {
            return
        }

        // Example: left 0, right 1080, top 0 and bottom 2400 report Size(1080, 2400).
        viewSizeChanged?.invoke(adapterPosition, Size(right - left, bottom - top))
    }
}
