/*
 * Keeps a purchased-title row's binding and loads a thumbnail URL into it, passing
 * thumbnail_default as the fallback drawable.
 */
package com.naver.linewebtoon.my.purchased

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.event.PurchasedTitleItemBinding
import com.naver.linewebtoon.util.ImageBindingUtils
import com.tidee.ironservice.R

class PurchasedTitleViewHolder(val binding: PurchasedTitleItemBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindThumbnail(thumbnailImageUrl: String?) {
        ImageBindingUtils.loadImage(binding.thumbnail, thumbnailImageUrl, R.drawable.thumbnail_default)
    }
}
