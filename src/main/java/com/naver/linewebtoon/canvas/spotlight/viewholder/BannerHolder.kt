/*
 * Binds a canvas home banner. A null banner hides the row; otherwise the row gets a colour, an
 * image, and a click that logs an event and opens the banner's link.
 */
package com.naver.linewebtoon.canvas.spotlight.viewholder

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.canvas.spotlight.model.Banner
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.event.CanvasBannerBinding
import com.naver.linewebtoon.util.ImageBindingUtils
import com.tidee.ironservice.R

/**
 * A banner of the canvas home. A tap opens its link; label names the banner in the click event.
 */
class BannerHolder(private val binding: CanvasBannerBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindBanner(banner: Banner?, label: String) {
        if (banner == null) {
            binding.root.visibility = View.GONE
            return
        }
        binding.root.visibility = View.VISIBLE
        // The row is reset to transparent first, so it does not keep an earlier banner's colour
        // when this banner has none or an unparsable one.
        binding.root.setBackgroundColor(Color.TRANSPARENT)
        banner.backgroundColor?.let { color ->
            runCatching { Color.parseColor(if (color.startsWith("#")) color else "#$color") }
                .onSuccess { binding.root.setBackgroundColor(it) }
        }
        ImageBindingUtils.loadImage(binding.bannerImage, banner.imageUrl, R.drawable.thumbnail_default)
        binding.root.setOnClickListener { view ->
            GaTracker.sendEvent("DiscoverHome", label)
            val link = banner.linkUrl
            if (!link.isNullOrEmpty()) {
                // A link no activity can handle would throw, so the start is wrapped and the
                // failure dropped. The click event is still sent, even for an empty link.
                runCatching { view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
            }
        }
    }
}
