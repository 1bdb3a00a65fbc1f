package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.PplVerticalBinding
import com.naver.linewebtoon.episode.viewer.vertical.ViewerImageView

/**
 * The PPL image below the episode and its "sponsored" title.
 */
class PplItemViewHolder(private val binding: PplVerticalBinding) : RecyclerView.ViewHolder(binding.root) {

    fun pplImage(): ViewerImageView = binding.pplImage

    fun pplTitle(): View = binding.pplTitle
}
