/*
 * Holds a list that submit replaces as a whole, and binds each title's name, genre label and
 * thumbnail into a HomeSectionTitleListItemBinding. The genre label comes from the lookup function
 * given to the constructor, and a tap on the row opens the title's episode list.
 */
package com.naver.linewebtoon.discover.featured.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.event.HomeSectionTitleListItemBinding
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.naver.linewebtoon.util.ImageBindingUtils
import com.naver.linewebtoon.util.ViewClickUtils
import com.tidee.ironservice.R

/**
 * Thumbnail, name and genre of canvas titles; a tap opens the title's episode list.
 */
internal class ChallengeTitleListAdapter(
    private val genreName: (String?) -> String?
) : RecyclerView.Adapter<ChallengeTitleListAdapter.ItemHolder>() {

    class ItemHolder(val binding: HomeSectionTitleListItemBinding) : RecyclerView.ViewHolder(binding.root)

    private val titles = ArrayList<ChallengeTitle>()

    fun submit(list: List<ChallengeTitle>?) {
        titles.clear()
        /**
         * A null list leaves the adapter empty; notifyDataSetChanged then redraws every row.
         */
        list?.let { titles.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(HomeSectionTitleListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val title = titles[position]
        holder.binding.apply {
            this.title = title.titleName
            // representGenre is a genre code, turned into its display name by the function the
            // owner supplies.
            genre = genreName(title.representGenre)
            ImageBindingUtils.loadImage(titleThumbnail, title.thumbnail, R.drawable.thumbnail_default)
            // The listener is throttled, with 1000L as its interval argument, and it ignores a
            // null view.
            ViewClickUtils.setOnThrottledClickListener(root, 1000L) { view ->
                view ?: return@setOnThrottledClickListener
                ChallengeEpisodeListActivity.start(view.context, title.titleNo)
            }
            // Applying the bindings now puts the new title and genre on screen at once, so a
            // recycled row does not keep the previous item's text until the next frame.
            executePendingBindings()
        }
    }

    override fun getItemCount(): Int = titles.size
}
