/*
 * Binds a fixed list of BundleListItem rows, giving BundleItems whose isHeader is true the header
 * layout and every other row the item layout. Selection is one index held in the adapter: a click
 * moves it, redraws the old and new rows, and passes the chosen item to onItemSelected.
 */
package com.naver.linewebtoon.episode.purchase.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tidee.ironservice.R

/**
 * Rows of the bundles dialog. A click selects the row and reports it; the bundle section
 * header reports null.
 */
class BundleListAdapter(
    private val items: List<BundleListItem>,
    private val onItemSelected: (BundleListItem?) -> Unit
) : RecyclerView.Adapter<BundleListAdapter.ItemViewHolder>() {

    /**
     * Starts at 0, so the first row draws as selected before any click; when row 0 is a header, no
     * row does.
     */
    private var selectedPosition = 0

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item is BundleListItem.BundleItem && item.isHeader) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val layout = if (viewType == VIEW_TYPE_HEADER) R.layout.bundle_list_header else R.layout.bundle_list_item
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            // A recycled view may still carry an item's click listener, so it is cleared; header
            // rows then ignore clicks and leave the selection unchanged.
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.title?.text = item.title
        holder.price?.text = item.policyPrice.toString()
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener {
            val previous = selectedPosition
            // adapterPosition is read at click time rather than the bound position, so the index
            // stays right after rows move; getOrNull below turns NO_POSITION (-1) into a null
            // report.
            selectedPosition = holder.adapterPosition
            // Both rows are redrawn so only one shows as selected; clicking the selected row again
            // redraws it twice and reports it again.
            notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            onItemSelected(items.getOrNull(selectedPosition))
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView? = view.findViewById(R.id.bundle_title)
        val price: TextView? = view.findViewById(R.id.bundle_price)
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
