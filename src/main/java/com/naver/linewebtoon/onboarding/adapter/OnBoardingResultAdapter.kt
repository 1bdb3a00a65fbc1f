/*
 * Builds the onboarding result screen from five fixed rows, two of which hold nested
 * RecyclerViews: a horizontal your-pick list and a vertical recommend list. updateTitles stores
 * both title lists and rebinds every row, and onBindViewHolder then hands each list to its nested
 * ListAdapter. Clicks inside the nested lists are routed through the outer listener properties,
 * which are read at tap time, so they can be set or replaced after the holders are created. The
 * sort row binds to the shared sort model with the lifecycle owner, so its bindings can observe
 * lifecycle-aware data.
 */
package com.naver.linewebtoon.onboarding.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.widget.ExpansionItemLayoutManager
import com.naver.linewebtoon.common.widget.ExpansionSnapHelper
import com.naver.linewebtoon.databinding.OnBoardingResultSortItemBinding
import com.naver.linewebtoon.onboarding.OnBoardingRecommendSortModel
import com.naver.linewebtoon.onboarding.adapter.decoration.SpaceItemDecoration
import com.naver.linewebtoon.onboarding.model.OnBoardingTitle
import com.tidee.ironservice.R

class OnBoardingResultAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val recommendSortModel: OnBoardingRecommendSortModel
) : RecyclerView.Adapter<OnBoardingResultViewHolder>() {

    /**
     * When this is null, taps in the nested list are ignored because it is invoked with ?.
     */
    var recommendClickListener: ((Int, OnBoardingTitle) -> Unit)? = null
    var yourPickClickListener: ((Int, OnBoardingTitle) -> Unit)? = null

    private lateinit var layoutInflater: LayoutInflater
    /**
     * Stays null until updateTitles runs, and a null list passed to submitList leaves the nested
     * list empty.
     */
    private var yourPickTitles: List<OnBoardingTitle>? = null
    private var recommendTitles: List<OnBoardingTitle>? = null

    fun updateTitles(yourPickTitles: List<OnBoardingTitle>?, recommendTitles: List<OnBoardingTitle>?) {
        this.yourPickTitles = yourPickTitles
        this.recommendTitles = recommendTitles

        // A full refresh rebinds all five rows, but only the two list rows do any work in
        // onBindViewHolder.
        notifyDataSetChanged()
    }

    // Fixed sections: your pick header and list, recommend header, sort bar and recommend list
    override fun getItemCount(): Int {
        return 5
    }

    /**
     * Layout ids double as view types, so onCreateViewHolder can inflate viewType directly;
     * position 4, and any position above it, maps to the recommend list.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> R.layout.on_boarding_result_your_pick_header_item
            1 -> R.layout.on_boarding_result_your_pick_list_item
            2 -> R.layout.on_boarding_result_recommend_header_item
            3 -> R.layout.on_boarding_result_sort_item
            else -> R.layout.on_boarding_result_recommend_list_item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnBoardingResultViewHolder {
        if (!::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }

        return when (viewType) {
            // The sort model and lifecycle owner are the same for every bind, so they are set once
            // when the holder is created.
            R.layout.on_boarding_result_sort_item -> OnBoardingResultViewHolder.SortViewHolder(OnBoardingResultSortItemBinding.inflate(layoutInflater, parent, false)).apply {
                binding.model = recommendSortModel
                binding.lifecycleOwner = lifecycleOwner
            }
            // The label lets the inner apply reach the holder's adapter, because inside
            // RecyclerView.apply the name adapter means the RecyclerView's own property. If the
            // inflated root is not a RecyclerView, the nested adapter is created but never
            // attached.
            R.layout.on_boarding_result_recommend_list_item -> OnBoardingResultViewHolder.RecommendListViewHolder(layoutInflater.inflate(viewType, parent, false)).apply viewHolder@{
                adapter = OnBoardingRecommendAdapter(OnBoardingTitleDiffCallback()) { position, item ->
                    recommendClickListener?.invoke(position, item)
                }
                (itemView as? RecyclerView)?.apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    // Added only at creation; adding it during bind would stack another spacing
                    // decoration on each rebind.
                    addItemDecoration(SpaceItemDecoration(context, R.dimen.on_boarding_result_recommend_list_space))
                    adapter = this@viewHolder.adapter
                }
            }
            R.layout.on_boarding_result_your_pick_list_item -> OnBoardingResultViewHolder.YourPickListViewHolder(layoutInflater.inflate(viewType, parent, false)).apply viewHolder@{
                adapter = OnBoardingYourPickAdapter(OnBoardingTitleDiffCallback()) { position, item ->
                    yourPickClickListener?.invoke(position, item)
                }
                (itemView as? RecyclerView)?.apply {
                    // The snap helper and layout manager are set up once per holder, on the nested
                    // horizontal list.
                    ExpansionSnapHelper().attachToRecyclerView(this)

                    layoutManager = ExpansionItemLayoutManager(context, RecyclerView.HORIZONTAL, false, 0f)
                    adapter = this@viewHolder.adapter
                }
            }
            else -> OnBoardingResultViewHolder.DefaultViewHolder(layoutInflater.inflate(viewType, parent, false))
        }
    }

    override fun onBindViewHolder(holder: OnBoardingResultViewHolder, position: Int) {
        // The header and sort holders need nothing per bind, and a missing nested adapter simply
        // skips the submit.
        when (holder) {
            is OnBoardingResultViewHolder.YourPickListViewHolder -> holder.adapter?.submitList(yourPickTitles)
            is OnBoardingResultViewHolder.RecommendListViewHolder -> holder.adapter?.submitList(recommendTitles)
            else -> {}
        }
    }
}
