package com.naver.linewebtoon.billing

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.naver.linewebtoon.canvas.spotlight.model.Banner
import com.naver.linewebtoon.event.CoinshopBannerBinding

/**
 * The coin shop's banner row; the adapter handles its clicks.
 */
class BannerHolder(private val binding: CoinshopBannerBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(banner: Banner?) {
        Glide.with(binding.bannerImage).load(banner?.imageUrl).into(binding.bannerImage)
    }
}
