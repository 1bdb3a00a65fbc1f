/*
 * Binds the three row kinds of the best completed list: a banner image with an optional background
 * colour, a plural count text, and a ranked title with thumbnail and daily pass icon. Each holder
 * wraps its view binding and fills it from the matching item in bind.
 */
package com.naver.linewebtoon.best

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.databinding.BestCompleteItemBannerBinding
import com.naver.linewebtoon.databinding.BestCompleteItemCountBinding
import com.naver.linewebtoon.databinding.BestCompleteItemTitleBinding
import com.naver.linewebtoon.episode.purchase.model.EpisodeProductType
import com.naver.linewebtoon.util.ImageBindingUtils
import com.tidee.ironservice.R

/**
 * A row of the best completed titles list. A null item leaves the row as it was.
 */
abstract class BestCompleteViewHolder(view: View) : RecyclerView.ViewHolder(view)

class BannerViewHolder(private val binding: BestCompleteItemBannerBinding) : BestCompleteViewHolder(binding.root) {
    fun bind(item: BestCompleteItem.BannerItem?) {
        item ?: return
        ImageBindingUtils.loadImage(binding.bannerImage, item.imageUrl, R.drawable.thumbnail_default)
        // A colour without a leading hash gets one, so "FF0000" and "#FF0000" both parse. A value
        // that Color.parseColor rejects is dropped, and the background stays as it was.
        item.backgroundColor?.let { color ->
            runCatching { Color.parseColor(if (color.startsWith("#")) color else "#$color") }
                .onSuccess { binding.root.setBackgroundColor(it) }
        }
    }
}

class CountViewHolder(private val binding: BestCompleteItemCountBinding) : BestCompleteViewHolder(binding.root) {
    fun bind(item: BestCompleteItem.CountItem?) {
        item ?: return
        // The count both picks the plural form and fills the number into the text.
        binding.countText.text = binding.root.resources.getQuantityString(R.plurals.best_complete_count, item.count, item.count)
    }
}

class TitleViewHolder(private val binding: BestCompleteItemTitleBinding) : BestCompleteViewHolder(binding.root) {
    fun bind(item: BestCompleteItem.TitleItem?) {
        item ?: return
        // Ranks are zero-based in the item, so position 0 shows as 1.
        binding.rank.text = (item.position + 1).toString()
        binding.titleName.text = item.titleName
        binding.genreName.text = item.genre
        binding.synopsis.text = item.synopsis
        ImageBindingUtils.loadImage(binding.thumbnail, item.thumbnail, R.drawable.thumbnail_default)
        // Any other product type sets GONE, so a recycled row does not keep the icon.
        binding.iconDailyPass.visibility =
            if (item.productType == EpisodeProductType.DAILY_PASS) View.VISIBLE else View.GONE
    }
}
