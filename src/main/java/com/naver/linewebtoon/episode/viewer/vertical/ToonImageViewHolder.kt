package com.naver.linewebtoon.episode.viewer.vertical

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.ToonImageBinding

/**
 * One episode image of the vertical viewer, with the retry button shown when loading failed.
 */
class ToonImageViewHolder(binding: ToonImageBinding) : RecyclerView.ViewHolder(binding.root) {
    val imageView: ViewerImageView = binding.image
    val retryView: ImageView = binding.retry
}
