/*
 * Shows the your-pick titles as data-bound rows and works the same way as the recommend adapter,
 * but inflates its own item binding. Lists submitted to the ListAdapter are diffed with the
 * supplied callback, and taps report position and title to the constructor's listener.
 */
package com.naver.linewebtoon.onboarding.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.OnBoardingResultYourPickItemBinding
import com.naver.linewebtoon.onboarding.model.OnBoardingTitle
import com.naver.linewebtoon.util.setClickListener

internal class OnBoardingYourPickAdapter(
    diffCallback: DiffUtil.ItemCallback<OnBoardingTitle>,
    private val titleClickListener: (Int, OnBoardingTitle) -> Unit
) : ListAdapter<OnBoardingTitle, OnBoardingYourPickViewHolder>(diffCallback) {

    /**
     * Set once from the first parent's context and reused for every later holder; reading it
     * before then would throw.
     */
    private lateinit var layoutInflater: LayoutInflater

    override fun onBindViewHolder(holder: OnBoardingYourPickViewHolder, position: Int) {
        // The click reports the holder's current adapter position, and reads the item at that
        // position when tapped.
        holder.itemView.setClickListener(1000L) {
            val currentPosition = holder.adapterPosition
            // Skips taps on holders with no current position, where getItem(-1) would throw.
            if (currentPosition != RecyclerView.NO_POSITION) {
                titleClickListener.invoke(currentPosition, getItem(currentPosition))
            }
        }
        holder.binding.model = getItem(position)
        // Forces the binding now, so a recycled row never shows its old title.
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnBoardingYourPickViewHolder {
        if (!::layoutInflater.isInitialized) {
            layoutInflater = LayoutInflater.from(parent.context)
        }

        return OnBoardingYourPickViewHolder(OnBoardingResultYourPickItemBinding.inflate(layoutInflater, parent, false))
    }
}
