/*
 * Feeds a RecyclerView from a list of item models, where each model carries its data and the
 * presenter that creates and binds its holders. Every add renumbers all items, so each data knows
 * its overall index and its index among items of its type, and then the inserted range is
 * notified. Heights that holders report through the size callback are stored on the data, and the
 * offset lookups sum those stored heights. The attached RecyclerView and the resource loader are
 * kept in fields and handed to holders on creation and on bind.
 */
package com.naver.webtoon.toonviewer

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.webtoon.toonviewer.model.ToonData
import com.naver.webtoon.toonviewer.model.ToonItemModel
import com.naver.webtoon.toonviewer.resource.ResourceLoader
import com.naver.webtoon.toonviewer.util.Size

/**
 * Items of the toon viewer. Each item's view type is its data type, and items of one type share
 * the presenter of that type. Item heights are learned from the laid-out views, so offsets count
 * only items that have been laid out once.
 */
class ToonAdapter(private val context: Context) : RecyclerView.Adapter<ToonViewHolder<ToonData>>() {

    /**
     * List order is adapter position; reindex keeps each data's index and typeIndex in step with
     * it.
     */
    private val items = ArrayList<ToonItemModel>()
    private var loader: ResourceLoader? = null
    private var recyclerView: RecyclerView? = null

    fun setLoader(loader: ResourceLoader) {
        this.loader = loader
        // Rebinding every item lets holders created before the loader was set receive it in
        // onBindViewHolder.
        if (items.isNotEmpty()) {
            notifyDataSetChanged()
        }
    }

    fun getItem(index: Int): ToonData = items[index].itemInfo

    /**
     * The index-th item among the items of the given type.
     */
    fun getItem(index: Int, type: Int): ToonData =
        items.asSequence().map { it.itemInfo }.filter { it.type == type }.elementAt(index)

    fun getItemCountOfType(type: Int): Int = items.count { it.itemInfo.type == type }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].itemInfo.type

    fun addItem(itemList: List<ToonItemModel>) {
        // Read before addAll, so it is the position of the first new item; for example, 3 items
        // plus 2 new ones notify positions 3 and 4.
        val start = items.size
        items.addAll(itemList)
        reindex()
        notifyItemRangeInserted(start, itemList.size)
    }

    fun addItem(item: ToonItemModel) {
        items.add(item)
        reindex()
        notifyItemInserted(items.size - 1)
    }

    fun addItem(position: Int, item: ToonItemModel) {
        items.add(position, item)
        // Inserting shifts every later item, so reindex rebuilds all indexes, not just the new
        // item's.
        reindex()
        notifyItemInserted(position)
    }

    /**
     * Walks the items in order and counts per type; types A, B, A get index 0, 1, 2 and typeIndex
     * 0, 0, 1.
     */
    private fun reindex() {
        val typeCounts = HashMap<Int, Int>()
        items.forEachIndexed { index, model ->
            val info = model.itemInfo
            val typeIndex = typeCounts[info.type] ?: 0
            info.index = index
            info.typeIndex = typeIndex
            typeCounts[info.type] = typeIndex + 1
        }
    }

    /**
     * Top of the item at position in the whole strip, e.g. items of 100, 200 and 300 px give 300
     * for position 2.
     */
    fun getOffsetByPosition(position: Int): Int {
        var offset = 0
        // Positions past the end are capped at the item count, so a large position gives the total
        // height.
        for (i in 0 until position.coerceAtMost(items.size)) {
            offset += items[i].itemInfo.viewSize.height
        }
        return offset
    }

    /**
     * Position of the item that holds the given strip offset; offsets past the end give the last
     * item.
     */
    fun getPositionByOffset(offset: Int): Int {
        var top = 0
        items.forEachIndexed { index, model ->
            val bottom = top + model.itemInfo.viewSize.height
            // A bottom edge belongs to the next item; with heights 100 and 200, offset 100 gives
            // position 1.
            if (offset < bottom) {
                return index
            }
            top = bottom
        }
        // Also reached when items is empty, where coerceAtLeast turns -1 into 0.
        return (items.size - 1).coerceAtLeast(0)
    }

    fun getTotalHeight(): Int = items.sumOf { it.itemInfo.viewSize.height }

    @Suppress("UNCHECKED_CAST")
    private fun presenterOf(model: ToonItemModel): ToonPresenter<ToonViewHolder<ToonData>, ToonData> =
        model.presenter as ToonPresenter<ToonViewHolder<ToonData>, ToonData>

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToonViewHolder<ToonData> {
        // A view type is a data type, so the first item of that type supplies the presenter for
        // all items of the type; the list must already hold such an item.
        val model = items.first { it.itemInfo.type == viewType }
        val holder = presenterOf(model).createViewHolder(parent, recyclerView)
        holder.loader = loader
        // The holder reports its measured size along with a position; onViewSizeChanged drops
        // sizes for positions no longer in the list.
        holder.viewSizeChanged = { position, size -> onViewSizeChanged(position, size) }
        return holder
    }

    override fun onBindViewHolder(holder: ToonViewHolder<ToonData>, position: Int) {
        val model = items[position]
        // Set again on bind because a recycled holder may have been created before setLoader was
        // called.
        holder.loader = loader
        holder.bind(model.itemInfo, recyclerView)
        presenterOf(model).onBind(holder, model.itemInfo, recyclerView)
    }

    private fun onViewSizeChanged(position: Int, size: Size) {
        // Stored heights feed getOffsetByPosition, getPositionByOffset and getTotalHeight; until
        // an item reports, its viewSize is whatever its data held before.
        items.getOrNull(position)?.itemInfo?.viewSize = size
    }

    override fun onViewAttachedToWindow(holder: ToonViewHolder<ToonData>) {
        super.onViewAttachedToWindow(holder)
        holder.onViewAttachedToWindow(recyclerView)
    }

    override fun onViewDetachedFromWindow(holder: ToonViewHolder<ToonData>) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetachedFromWindow(recyclerView)
    }

    override fun onViewRecycled(holder: ToonViewHolder<ToonData>) {
        super.onViewRecycled(holder)
        holder.onViewRecycled(recyclerView)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Holders and presenters get this view; it is null before attach and after detach, so they
        // receive it as nullable.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }
}
