/*
 * Renders a list of Row values, each subclass choosing its own view type. Titles get an inflated
 * binding and a view holder that receives the click listener. Headers and "see more" rows share a
 * plain padded TextView that differs only in gravity. The fragments replace the whole row list
 * through setRows and later look rows up by adapter position to handle clicks.
 */
package com.naver.linewebtoon.search.result

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.event.SearchResultTitleItemBinding
import com.naver.linewebtoon.search.result.viewholder.TitleResultItemViewHolder
import com.naver.linewebtoon.title.model.ServiceTitle
import com.tidee.ironservice.R

/**
 * Rows of a search result page: section headers, titles and "see more" rows.
 */
class SearchResultAdapter(
    private val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    sealed class Row {
        class Header(@StringRes val textRes: Int) : Row()
        class Title(val title: ServiceTitle) : Row()
        class More(val page: Int) : Row()
    }

    private val rows = ArrayList<Row>()

    /**
     * Counts only Title rows, so headers and "see more" rows never count toward paging.
     */
    val titleCount: Int
        get() = rows.count { it is Row.Title }

    fun setRows(newRows: List<Row>) {
        rows.clear()
        rows.addAll(newRows)
        notifyDataSetChanged()
    }

    /**
     * Out-of-range positions, including -1 from a row no longer in the adapter, give null instead
     * of throwing.
     */
    fun getRow(position: Int): Row? = rows.getOrNull(position)

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is Row.Header -> VIEW_TYPE_HEADER
        is Row.Title -> VIEW_TYPE_TITLE
        is Row.More -> VIEW_TYPE_MORE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_TITLE) {
            return TitleResultItemViewHolder(
                SearchResultTitleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                itemClickListener
            )
        }
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                parent.resources.getDimensionPixelSize(R.dimen.search_result_header_height)
            )
            gravity = if (viewType == VIEW_TYPE_MORE) Gravity.CENTER else Gravity.CENTER_VERTICAL
            // Horizontal padding on both sides is twice the shortcut margin; vertical padding is
            // zero.
            val padding = parent.resources.getDimensionPixelSize(R.dimen.shortcut_item_margin) * 2
            setPadding(padding, 0, padding, 0)
        }
        return object : RecyclerView.ViewHolder(textView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.Title -> (holder as TitleResultItemViewHolder).bind(row.title)
            is Row.Header -> (holder.itemView as TextView).setText(row.textRes)
            is Row.More -> (holder.itemView as TextView).apply {
                setText(R.string.search_result_more)
                // Reads the position at click time rather than at bind time. Headers and More rows
                // use different view types, so a header's TextView is never a recycled More view
                // with this listener still attached.
                setOnClickListener { itemClickListener.onItemClick(holder.adapterPosition, VIEW_TYPE_MORE) }
            }
        }
    }

    override fun getItemCount(): Int = rows.size

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_TITLE = 1
        const val VIEW_TYPE_MORE = 2
    }
}
