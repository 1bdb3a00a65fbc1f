package com.naver.webtoon.toonviewer

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.webtoon.toonviewer.model.ToonData

/**
 * Creates and binds the view holders of one kind of toon item.
 *
 * @param VH view holder type
 * @param DATA item data type
 */
abstract class ToonPresenter<VH : ToonViewHolder<*>, DATA : ToonData> {

    abstract fun createViewHolder(parent: ViewGroup, toonView: RecyclerView?): VH

    open fun onBind(viewHolder: VH, data: DATA, toonView: RecyclerView?) {
    }
}
