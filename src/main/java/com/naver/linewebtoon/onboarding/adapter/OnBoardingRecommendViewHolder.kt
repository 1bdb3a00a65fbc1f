/*
 * Keeps the inflated OnBoardingResultRecommendItem binding of one row so an adapter can bind it
 * later.
 */
package com.naver.linewebtoon.onboarding.adapter

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.OnBoardingResultRecommendItemBinding

class OnBoardingRecommendViewHolder(val binding: OnBoardingResultRecommendItemBinding) :
    RecyclerView.ViewHolder(binding.root)
