/*
 * Keeps the inflated OnBoardingResultYourPickItem binding of one row so an adapter can bind it
 * later.
 */
package com.naver.linewebtoon.onboarding.adapter

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.OnBoardingResultYourPickItemBinding

class OnBoardingYourPickViewHolder(val binding: OnBoardingResultYourPickItemBinding) :
    RecyclerView.ViewHolder(binding.root)
