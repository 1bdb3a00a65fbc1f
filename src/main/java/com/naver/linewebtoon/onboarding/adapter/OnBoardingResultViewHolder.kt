/*
 * Groups the row holders of the onboarding result list in one sealed type, so an adapter can
 * branch on them exhaustively; the two list holders also keep a nested adapter.
 */
package com.naver.linewebtoon.onboarding.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.OnBoardingResultSortItemBinding

/**
 * Rows of the result list: headers, the sort bar, and the two nested title lists.
 */
sealed class OnBoardingResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    class DefaultViewHolder(itemView: View) : OnBoardingResultViewHolder(itemView)

    class SortViewHolder(val binding: OnBoardingResultSortItemBinding) : OnBoardingResultViewHolder(binding.root)

    class YourPickListViewHolder(itemView: View) : OnBoardingResultViewHolder(itemView) {
        /**
         * Starts null; the holder only stores it for the code that binds the row.
         */
        internal var adapter: OnBoardingYourPickAdapter? = null
    }

    class RecommendListViewHolder(itemView: View) : OnBoardingResultViewHolder(itemView) {
        internal var adapter: OnBoardingRecommendAdapter? = null
    }
}
