/*
 * Shows the thumbnail and title of the following episode in the viewer footer, and forwards any
 * tap on the whole row to the optional callback given at construction. setEpisodeInfo can be
 * called again on rebind because it only overwrites the two views.
 */
package com.naver.linewebtoon.episode.viewer.vertical.footer

import android.widget.TextView
import com.naver.linewebtoon.common.widget.RoundedImageView
import com.naver.linewebtoon.databinding.NextEpisodeInfoBinding
import com.naver.linewebtoon.util.setImageUrl
import com.naver.linewebtoon.util.setOnThrottleClickListener
import com.naver.webtoon.toonviewer.ToonViewHolder
import com.naver.webtoon.toonviewer.model.ToonData
import com.tidee.ironservice.R

class NextEpisodeInfoViewHolder(
    binding: NextEpisodeInfoBinding,
    onMoveNextClick: (() -> Unit)?
) : ToonViewHolder<ToonData>(binding.root) {

    private val thumbnail: RoundedImageView = binding.thumbnail
    private val nextEpisodeTitle: TextView = binding.nextEpisodeTitle

    init {
        binding.root.setOnThrottleClickListener {
            // When the callback is null, the tap is still consumed but does nothing.
            onMoveNextClick?.invoke()
        }
    }

    fun setEpisodeInfo(
        imageUrl: String?,
        title: String?
    ) {
        // A null or unloadable URL leaves the default thumbnail drawable in place.
        thumbnail.setImageUrl(imageUrl, R.drawable.thumbnail_default)
        nextEpisodeTitle.text = title
    }

}
