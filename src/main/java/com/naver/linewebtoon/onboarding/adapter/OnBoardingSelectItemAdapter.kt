/*
 * Shows the selectable items of an onboarding step with any data-binding layout, where the caller
 * supplies how to inflate a row and how to bind one item to it. Each binding gets the given
 * lifecycle owner, so LiveData such as selected can update the row. A tap toggles the item's
 * selected flag instead of notifying the adapter.
 */
package com.naver.linewebtoon.onboarding.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.onboarding.model.OnBoardingSelectableModel

/**
 * The items of a genre or style step; a tap picks or unpicks one.
 */
class OnBoardingSelectItemAdapter<ITEM : OnBoardingSelectableModel, B : ViewDataBinding>(
    private val lifecycleOwner: LifecycleOwner,
    private val inflate: (LayoutInflater, ViewGroup) -> B,
    private val bindItem: (B, ITEM) -> Unit
) : RecyclerView.Adapter<OnBoardingSelectItemAdapter.ViewHolder<B>>() {

    var items: List<ITEM> = emptyList()
        set(value) {
            field = value
            // Replacing the list redraws every row, with no diffing.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<B> =
        ViewHolder(inflate(LayoutInflater.from(parent.context), parent).also { it.lifecycleOwner = lifecycleOwner })

    override fun onBindViewHolder(holder: ViewHolder<B>, position: Int) {
        val item = items[position]
        bindItem(holder.binding, item)
        holder.binding.executePendingBindings()
        holder.itemView.setOnClickListener { item.toggleSelected() }
    }

    class ViewHolder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)
}
