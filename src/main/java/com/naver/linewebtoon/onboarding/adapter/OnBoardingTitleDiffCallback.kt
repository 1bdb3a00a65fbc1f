package com.naver.linewebtoon.onboarding.adapter

import androidx.recyclerview.widget.DiffUtil
import com.naver.linewebtoon.onboarding.model.OnBoardingTitle

/**
 * Same title number and type means the same row; the shown texts decide whether it changed.
 */
class OnBoardingTitleDiffCallback : DiffUtil.ItemCallback<OnBoardingTitle>() {
    override fun areItemsTheSame(oldItem: OnBoardingTitle, newItem: OnBoardingTitle): Boolean =
        oldItem.titleNo == newItem.titleNo && oldItem.webtoonType == newItem.webtoonType

    override fun areContentsTheSame(oldItem: OnBoardingTitle, newItem: OnBoardingTitle): Boolean =
        oldItem.title == newItem.title && oldItem.thumbnailForResult == newItem.thumbnailForResult &&
            oldItem.genreDisplayName == newItem.genreDisplayName && oldItem.synopsis == newItem.synopsis
}
