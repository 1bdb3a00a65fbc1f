/*
 * Renders the banner that invites the reader to subscribe to the title, showing its thumbnail and
 * a message that changes with the subscription state. The click handler is set once at
 * construction, and bindBanner can be called any number of times afterwards to refresh the image,
 * selected state and text.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.linewebtoon.common.widget.RoundedImageView
import com.naver.linewebtoon.databinding.SubscribeInduceBannerBinding
import com.naver.linewebtoon.util.setImageUrl
import com.naver.linewebtoon.util.setOnThrottleClickListener
import com.naver.webtoon.toonviewer.ToonViewHolder
import com.naver.webtoon.toonviewer.model.ToonData
import com.tidee.ironservice.R

class SubscribeInduceBannerViewHolder(
    binding: SubscribeInduceBannerBinding,
    onSubscribeClick: (View) -> Unit
) : ToonViewHolder<ToonData>(binding.root) {

    private val thumbnail: RoundedImageView = binding.titleThumbnail
    private val bannerLayout: ConstraintLayout = binding.subscribeBanner
    private val subscribeText: TextView = binding.subscribeText

    init {
        bannerLayout.setOnThrottleClickListener {
            // The clicked view is passed to the callback only when it is non-null.
            it?.let { view -> onSubscribeClick.invoke(view) }
        }
    }

    fun bindBanner(subscribed: Boolean, imageUrl: String?) {
        thumbnail.setImageUrl(imageUrl, R.drawable.thumbnail_default)
        // The selected state lets the layout's state-based drawables switch to their subscribed
        // look.
        bannerLayout.isSelected = subscribed
        // True picks the subscribed message and false picks the invite message, so the text always
        // follows the same flag as the selection.
        subscribeText.text = itemView.context.getString(
            if (subscribed) {
                R.string.subscribe_induce_banner_subscribed_message
            } else {
                R.string.subscribe_induce_banner_subscribe_message
            }
        )
    }
}
