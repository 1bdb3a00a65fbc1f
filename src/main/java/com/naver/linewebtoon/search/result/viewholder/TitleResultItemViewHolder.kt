/*
 * Binds one title search result row. It loads the thumbnail, shows the title and author names, and
 * shows either a like label or a like count. Taps on the whole row are throttled and passed to the
 * shared listener with the row's position and view type.
 */
package com.naver.linewebtoon.search.result.viewholder

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.glide.GlideApp
import com.naver.linewebtoon.common.glide.GlideImageLoader
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.util.ContentFormatUtils
import com.naver.linewebtoon.common.util.NumberFormatUtils
import com.naver.linewebtoon.event.SearchResultTitleItemBinding
import com.naver.linewebtoon.search.result.ItemClickListener
import com.naver.linewebtoon.title.model.ServiceTitle
import com.naver.linewebtoon.util.ViewClickUtils
import com.tidee.ironservice.R

class TitleResultItemViewHolder(
    private val binding: SearchResultTitleItemBinding,
    private val itemClickListener: ItemClickListener
) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        // The position is read when the click fires, so a row that has moved since binding reports
        // its current layout position.
        ViewClickUtils.setThrottledClickListener(binding.root, 1000L) {
            itemClickListener.onItemClick(layoutPosition, itemViewType)
        }
    }

    fun bind(item: ServiceTitle) {
        val preferences = ApplicationPreferences.getInstance()
        val baseUrl = preferences.getImageBaseUrl()

        // The base URL is put directly in front of the thumbnail path, with no separator added.
        GlideImageLoader.loadImage(GlideApp.with(binding.root.context), baseUrl + item.thumbnail)
            .into(binding.thumbnailImage)

        // A null title shows as empty text.
        binding.searchResultTitle.text = item.titleName ?: ""
        binding.searchResultAuthor.text = ContentFormatUtils.formatArtistNames(item.pictureAuthorName, item.writingAuthorName)

        // Counts under 1000 show the plain like label instead of a number; for example, 999 shows
        // the label, while 1500 is passed to formatCount.
        if(item.likeitCount < 1000) {
            binding.titleLikeit.setText(R.string.title_like)
            return
        }

        binding.titleLikeit.text = NumberFormatUtils.formatCount(item.likeitCount)
    }
}
