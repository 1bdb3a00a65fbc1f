/*
 * RecyclerView adapter over a flat list of BestCompleteItem values that maps each subtype to its
 * own view holder and binding layout. Each holder gets one click listener, which looks up the
 * current item by adapter position and passes it to the callback. submitList replaces the whole
 * list and redraws every row.
 */
package com.naver.linewebtoon.best

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.BestCompleteItemBannerBinding
import com.naver.linewebtoon.databinding.BestCompleteItemCountBinding
import com.naver.linewebtoon.databinding.BestCompleteItemTitleBinding
import com.naver.linewebtoon.util.onClick

class BestCompleteListAdapter(
    private val onItemClick: (BestCompleteItem) -> Unit
) : RecyclerView.Adapter<BestCompleteViewHolder>() {

    private val items = ArrayList<BestCompleteItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BestCompleteViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Unknown view types fall back to TitleViewHolder, which matches the default in
        // getItemViewType.
        val holder = when (viewType) {
            VIEW_TYPE_BANNER -> BannerViewHolder(
                BestCompleteItemBannerBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            VIEW_TYPE_COUNT -> CountViewHolder(
                BestCompleteItemCountBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            else -> TitleViewHolder(
                BestCompleteItemTitleBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
        }
        holder.itemView.onClick {
            // The position is read at click time, and getOrNull ignores the click when it is
            // NO_POSITION (-1) or out of range.
            items.getOrNull(holder.adapterPosition)?.let { onItemClick(it) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BestCompleteViewHolder, position: Int) {
        val item = items.getOrNull(position)
        // The safe cast passes null when an item's type does not match its holder, so each
        // holder's bind has to accept null.
        when (holder) {
            is BannerViewHolder -> holder.bind(item as? BestCompleteItem.BannerItem)
            is CountViewHolder -> holder.bind(item as? BestCompleteItem.CountItem)
            is TitleViewHolder -> holder.bind(item as? BestCompleteItem.TitleItem)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when (items.getOrNull(position)) {
            is BestCompleteItem.BannerItem -> VIEW_TYPE_BANNER
            is BestCompleteItem.CountItem -> VIEW_TYPE_COUNT
            else -> VIEW_TYPE_TITLE
        }
    }

    fun submitList(list: List<BestCompleteItem>) {
        // Clearing and refilling keeps the same backing list. notifyDataSetChanged then rebinds
        // every row with no diffing or item animations.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    companion object {
        private const val VIEW_TYPE_BANNER = 1
        private const val VIEW_TYPE_COUNT = 2
        private const val VIEW_TYPE_TITLE = 3
    }
}
