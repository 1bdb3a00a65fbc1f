/*
 * Shows recommended titles as data-bound rows whose items come from the list submitted to the
 * ListAdapter, which diffs old and new lists with the supplied callback. Each bind sets the row's
 * model and forwards taps, with position and title, to the constructor's listener.
 */
package com.naver.linewebtoon.onboarding.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.OnBoardingResultRecommendItemBinding
import com.naver.linewebtoon.onboarding.model.OnBoardingTitle
import com.naver.linewebtoon.util.setClickListener

internal class OnBoardingRecommendAdapter(
    diffCallback: DiffUtil.ItemCallback<OnBoardingTitle>,
    private val titleClickListener: (Int, OnBoardingTitle) -> Unit
) : ListAdapter<OnBoardingTitle, OnBoardingRecommendViewHolder>(diffCallback) {

    private lateinit var layoutInflater: LayoutInflater

    override fun onBindViewHolder(holder: OnBoardingRecommendViewHolder, position: Int) {
        // The click reports the holder's current adapter position, and reads the item at that
        // position when tapped.
        holder.itemView.setClickListener(1000L) {
            val currentPosition = holder.adapterPosition
            // A holder that was removed or is waiting for layout reports NO_POSITION (-1), and
            // getItem(-1) would throw, so such taps are dropped.
            if (currentPosition != RecyclerView.NO_POSITION) {
                titleClickListener.invoke(currentPosition, getItem(currentPosition))
            }
        }
        holder.binding.model = getItem(position)
        // Applies the new model at once rather than on the next frame, so a recycled row does not
        // draw its previous title first.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnBoardingRecommendViewHolder {
        if (!::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }

        return OnBoardingRecommendViewHolder(OnBoardingResultRecommendItemBinding.inflate(layoutInflater, parent, false))
    }
}
