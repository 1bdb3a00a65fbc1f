/*
 * Lists onboarding titles, followed by one extra row at position items.size while
 * setSeeMoreVisible(true) is in force. Title rows are bound to their model with the lifecycle
 * owner, so selection changes show through LiveData, and a tap toggles selection. The extra row
 * switches between its button and a progress bar from isLoading. It passes clicks to the see-more
 * listener only when no load is running.
 */
package com.naver.linewebtoon.onboarding.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.event.OnBoardingSelectTitleItemBinding
import com.naver.linewebtoon.event.OnBoardingSelectTitleMoreItemBinding
import com.naver.linewebtoon.onboarding.model.OnBoardingTitle

/**
 * The titles of the last onboarding step, a tap picks or unpicks one, and a "see more" row at the
 * end while it is wanted.
 */
class OnBoardingSelectTitleAdapter(private val lifecycleOwner: LifecycleOwner) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<OnBoardingTitle> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * While a request runs, the "see more" row shows progress instead of its button.
     */
    var isLoading = false
        set(value) {
            if (field != value) {
                field = value
                // The extra row sits right after the titles, so with 20 titles it is position 20;
                // when it is hidden there is nothing to redraw.
                if (seeMoreVisible) notifyItemChanged(items.size)
            }
        }

    private var seeMoreVisible = false
    private var onSeeMoreClickListener: (() -> Unit)? = null

    fun setOnSeeMoreClickListener(listener: () -> Unit) {
        onSeeMoreClickListener = listener
    }

    fun setSeeMoreVisible(visible: Boolean) {
        if (seeMoreVisible != visible) {
            seeMoreVisible = visible
            // Adding or removing the extra row changes the item count, so the whole list is
            // refreshed.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size + if (seeMoreVisible) 1 else 0

    /**
     * Every position past the titles is the extra row, so with 20 titles position 20 is TYPE_MORE.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_TITLE else TYPE_MORE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_TITLE) {
            TitleViewHolder(OnBoardingSelectTitleItemBinding.inflate(inflater, parent, false).also {
                it.lifecycleOwner = lifecycleOwner
            })
        } else {
            MoreViewHolder(OnBoardingSelectTitleMoreItemBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TitleViewHolder -> {
                val item = items[position]
                holder.binding.model = item
                holder.binding.executePendingBindings()
                holder.itemView.setOnClickListener { item.toggleSelected() }
            }
            is MoreViewHolder -> {
                // INVISIBLE rather than GONE keeps the button's space in the layout while the
                // progress shows.
                holder.binding.seeMore.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
                holder.binding.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
                holder.binding.seeMore.setOnClickListener {
                    // Read at click time, so a tap while a request runs does nothing.
                    if (!isLoading) onSeeMoreClickListener?.invoke()
                }
            }
        }
    }

    private class TitleViewHolder(val binding: OnBoardingSelectTitleItemBinding) : RecyclerView.ViewHolder(binding.root)

    private class MoreViewHolder(val binding: OnBoardingSelectTitleMoreItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_MORE = 1
    }
}
